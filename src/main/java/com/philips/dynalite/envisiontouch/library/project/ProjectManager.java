/*
 * Holds application-wide project state in a lazily created singleton: the application context used
 * to open the project database, and the currently selected project. fetchProjectList and
 * modifyProjectList each open a fresh ProjectDBAdapter and close it before returning.
 * setApplicationContext must therefore be called first, because without a context both methods
 * return without touching the database. getProjectDataFromCursor converts each cursor row into a
 * ProjectDataModel.
 */
package com.philips.dynalite.envisiontouch.library.project;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.philips.dynalite.envisiontouch.library.adapter.ProjectDBAdapter;
import com.philips.dynalite.envisiontouch.library.datamodel.ProjectDataModel;
import com.philips.dynalite.envisiontouch.library.datamodel.ProjectTypeMapper;

import java.util.ArrayList;

public class ProjectManager {
	private ProjectDBAdapter mDbHelper = null;
	private static ProjectManager projectManager = null;
	private Context mContext = null;
	private ProjectDataModel selectedProjModel = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ProjectManager getInstance() {
		if (null == projectManager)
			projectManager = new ProjectManager();

		return projectManager;
	}

	private ProjectManager() {

	}

	/**
	 * Only the first context is kept and later calls are ignored. close clears the context only if
	 * a helper happens to be open at that moment.
	 */
	public void setApplicationContext(Context context) {
		if (this.mContext == null)
			this.mContext = context;
	}

	public synchronized void setCurrentProject(
			ProjectDataModel currentProjectData) {
		selectedProjModel = currentProjectData;
	}

	public synchronized ProjectDataModel getCurrentProject() {
		return selectedProjModel;
	}

	/**
	 * Returns null when no context is set or when reading fails, and an empty list when the table
	 * has no rows.
	 */
	public ArrayList<ProjectDataModel> fetchProjectList() {
		Cursor projectsCursor = null;
		ArrayList<ProjectDataModel> projectLst = null;
		try {
			if (mContext == null)
				return projectLst;
			mDbHelper = new ProjectDBAdapter(mContext);
			mDbHelper.open();
			projectsCursor = mDbHelper.fetchAllProjs();
			projectLst = getProjectDataFromCursor(projectsCursor);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (projectsCursor != null && !projectsCursor.isClosed())
				projectsCursor.close();

			if (mDbHelper != null) {
				mDbHelper.close();
				mDbHelper = null;
			}
		}
		return projectLst;
	}

	/**
	 * Columns are looked up by name on every row. The isOffline int is mapped through
	 * ProjectTypeMapper, while isIp is passed on as a raw int. The cursor is closed here, so the
	 * later close check in fetchProjectList finds it already closed.
	 */
	private ArrayList<ProjectDataModel> getProjectDataFromCursor(
			Cursor projectsCursor) throws Exception {
		ArrayList<ProjectDataModel> projectLst = new ArrayList<ProjectDataModel>();
		if (projectsCursor != null) {
			try {
				projectsCursor.moveToFirst();
				while (projectsCursor.isAfterLast() == false) {
					ProjectDataModel projectData = new ProjectDataModel(
							projectsCursor.getString(projectsCursor
									.getColumnIndex("name")),
							projectsCursor.getString(projectsCursor
									.getColumnIndex("ipaddress")),
							projectsCursor.getString(projectsCursor
									.getColumnIndex("portnumber")),
							projectsCursor.getLong(projectsCursor
									.getColumnIndex("_id")),
							ProjectTypeMapper
									.GetProjectType(projectsCursor
											.getInt(projectsCursor
													.getColumnIndex("isOffline"))),
							projectsCursor.getString(projectsCursor
									.getColumnIndex("offlineprojectfilepath")),
							projectsCursor.getInt(projectsCursor
									.getColumnIndex("isIp")));
					projectLst.add(projectData);
					projectsCursor.moveToNext();
				}
			} catch (Exception ex) {
				// Rethrowing makes fetchProjectList's catch leave its list null, so a read error
				// never yields a partial list.
				throw ex;
			} finally {
				if (projectsCursor != null && !projectsCursor.isClosed()) {
					projectsCursor.close();
				}
			}
		}
		if (projectsCursor != null && !projectsCursor.isClosed())
			projectsCursor.close();

		return projectLst;
	}

	public void modifyProjectList(Bundle projectArguments) {
		try {
			if (mContext == null)
				return;
			mDbHelper = new ProjectDBAdapter(mContext);
			mDbHelper.open();
			// The action is required; a missing one throws inside the try, and the change is
			// dropped with the error printed.
			String action = (String) projectArguments.getCharSequence("action");
			if (action.equalsIgnoreCase("delete")) {
				// Bundle.getLong returns 0 when the key is absent, so a delete without rowId
				// targets row 0.
				Long rowId = projectArguments.getLong("rowId");
				mDbHelper.deleteProj(rowId);
			} else {
				String projectName = (String) projectArguments
						.getCharSequence("name");
				String projectIp = (String) projectArguments
						.getCharSequence("ip");
				String projectPort = (String) projectArguments
						.getCharSequence("port");
				int offLine = projectArguments.getInt("isOffline");
				int type = projectArguments.getInt("isIp");
				// An action other than delete, create or update reads the fields but changes
				// nothing. Both create and update always store an empty offline project file path.
				if (action.equalsIgnoreCase("create")) {
					mDbHelper.createProj(projectName, projectIp, projectPort,
							offLine, "", type);
				} else if (action.equalsIgnoreCase("update")) {
					Long rowId = projectArguments.getLong("rowId");
					mDbHelper.updateProj(rowId, projectName, projectIp,
							projectPort, offLine, "", type);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// The helper is nulled after closing so the finally block does not close it a second
			// time.
			if (mDbHelper != null) {
				mDbHelper.close();
				mDbHelper = null;
			}
		} finally {
			if (mDbHelper != null) {
				mDbHelper.close();
				mDbHelper = null;
			}
		}

	}

	/**
	 * Has an effect only while a helper is open; because the list methods null the helper when
	 * they finish, a later call usually leaves the context in place.
	 */
	public void close() {
		if (this.mDbHelper != null) {
			this.mDbHelper.close();
			this.mDbHelper = null;
			this.mContext = null;
		}
	}
}
