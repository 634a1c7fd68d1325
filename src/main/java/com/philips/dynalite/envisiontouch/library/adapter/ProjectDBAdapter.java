package com.philips.dynalite.envisiontouch.library.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper class to simplify access to the database
 * 
 */
public class ProjectDBAdapter {

	/**
	 * Column names of the projects table; the adapter's queries and writes all use these.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_IP = "ipaddress";
	public static final String KEY_OFFLINE = "isOffline";
	public static final String KEY_FILEPATH = "offlineprojectfilepath";
	public static final String KEY_PORT = "portnumber";
	public static final String KEY_IS_IP = "isIp";

	private static final String TAG = "ProjectDBAdapter";
	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDb;
	/**
	 * The folder that holds the database, taken from the context's database path by
	 * DatabaseHelper; checkDataBase, copyDataBase and openDataBase all build its file path from it.
	 */
	private static String DB_PATH = "/data/data/com.philips.dynalite.envisiontouch/databases/";

	/**
	 * Database creations
	 */
	private static final String DATABASE_NAME = "EnvTouch";
	private static final String DATABASE_TABLE = "projects";
	private static final int DATABASE_VERSION = 4;

	private Context mCtx;

	private class DatabaseHelper extends SQLiteOpenHelper {

		private final Context ctx;

		DatabaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
			this.ctx = ctx;
			DB_PATH = ctx.getDatabasePath(DATABASE_NAME).getParent() + "/";
		}

		/**
		 * Creates a empty database on the system and rewrites it with your own
		 * database.
		 * */
		public void createDataBase() throws IOException {
			// The bundled database is copied from assets only when no readable database file
			// exists yet.
			boolean dbExist = checkDataBase();

			if (!dbExist) {
				// getWritableDatabase creates the empty file and the databases directory first,
				// and close releases it before the copy overwrites it.
				this.getWritableDatabase();
				this.close();
				copyDataBase();
				this.close();

			}
		}

		/**
		 * Check if the database already exist to avoid re-copying the file each
		 * time you open the application.
		 * 
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() {
			SQLiteDatabase checkDB = null;
			try {
				String myPath = DB_PATH + DATABASE_NAME;
				if (new File(myPath).exists()) {
					checkDB = SQLiteDatabase.openDatabase(myPath, null,
							SQLiteDatabase.OPEN_READONLY);
				}
			} catch (SQLiteException e) {
				Log.d("DB", "SQLite database doesn't exist");
			} finally {
				if (checkDB != null) {
					checkDB.close();
				}
			}
			// True only if the file exists and could be opened read-only; a corrupt file counts as
			// missing and is copied over again.
			return checkDB != null ? true : false;
		}		
		
		/**
		 * Copies your database from your local assets-folder to the just
		 * created empty database in the system folder, from where it can be
		 * accessed and handled. This is done by transfering byte stream.
		 * */
		private void copyDataBase() throws IOException {
			// A copy failure removes the empty database created just before, so the next open
			// copies again, and is passed on, so open() fails.
			try {

				// The asset has the same name as the database file.
				InputStream myInputStream = ctx.getAssets().open(DATABASE_NAME);

				// Path to the just created empty db
				File dir = new File(DB_PATH);
				if (!dir.exists()) {
					dir.mkdir();
				}

				// Open the empty db as the output stream
				String outFileName = DB_PATH + DATABASE_NAME;

				OutputStream myOutput = new FileOutputStream(outFileName);

				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream; stopping at 0 as well is fine because read
				// into a non-empty buffer blocks rather than returning 0.
				while ((length = myInputStream.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.flush();
				myOutput.close();

				myInputStream.close();

			} catch (IOException e) {
				Log.d("Copy database",
						"Error in copying database from assets to device.");
				ctx.deleteDatabase(DATABASE_NAME);
				throw e;
			}
		}

		public void openDataBase() {
			String myPath = DB_PATH + DATABASE_NAME;

			try {
				mDb = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
			} catch (SQLException e) {
				Log.d("DB", "SQLite database doesn't exist");
			}
		}

		/**
		 * The schema comes from the copied asset, so nothing is created here.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public synchronized void close() {
			// The database opened by openDataBase is also closed, along with the one the helper
			// manages.
			if (mDb != null) {
				mDb.close();
			}
			super.close();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.e(TAG, "Database on upgrade from verion " + oldVersion
					+ " to version " + newVersion);
			// Each older version receives only the columns it lacks: version 2 or earlier gets
			// portnumber and isIp, version 3 gets only isIp.
			if (oldVersion <= 2) {
				db.execSQL("ALTER TABLE projects ADD COLUMN portnumber TEXT");
				db.execSQL("ALTER TABLE projects ADD COLUMN isIp INTEGER");
			} else if (oldVersion == 3) {
				db.execSQL("ALTER TABLE projects ADD COLUMN isIp INTEGER");
			}
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param ctx
	 *            Application's context.
	 */
	public ProjectDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the Projects database
	 * 
	 * @return reference to this adapter
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public ProjectDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);

		try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			// Wrapped in an Error so the failure is not caught by ordinary exception handlers.
			throw new Error("Unable to create database");
		}

		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
		return this;
	}

	/**
	 * Close the database.
	 */
	public void close() {
		// After close the adapter cannot be reopened, because the context is cleared and open()
		// needs it.
		mDbHelper.close();
		mDbHelper = null;
		mCtx = null;
	}

	/**
	 * Create a new Project using the data provided. If the Project is
	 * successfully created return the new rowId for that Project, otherwise
	 * return a -1 to indicate failure.
	 * 
	 * @param name
	 *            Project name
	 * @param ipaddress
	 *            Project ip address
	 * @param portnumber
	 *            Project port number
	 * @return rowId or -1 if failed
	 */
	public long createProj(String name, String ipaddress, String portnumber,
			int isOffline, String offlineprojectfilepath, int isIp) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_NAME, name);
			initialValues.put(KEY_IP, ipaddress);
			initialValues.put(KEY_OFFLINE, isOffline);
			initialValues
					.put(KEY_FILEPATH, offlineprojectfilepath);
			initialValues.put(KEY_PORT, portnumber);
			initialValues.put(KEY_IS_IP, isIp);
			// insert returns -1 on failure; a unique constraint violation also returns -1 and is
			// logged with the project name.
			return mDb.insert(DATABASE_TABLE, null, initialValues);
		} catch (SQLiteConstraintException e) {
			Log.d(TAG, "Unique constraint failed : " + name);
			return -1L;
		}
	}

	/**
	 * Delete the Project with the given rowId
	 * 
	 * @param rowId
	 *            id of Project to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteProj(long rowId) {

		// rowId is a long, so building it into the where clause cannot inject SQL.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all Projects in the database
	 * 
	 * @return Cursor over all Projects
	 */
	public Cursor fetchAllProjs() {

		// Newest projects come first because rows are ordered by descending row id.
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NAME,
				KEY_IP, KEY_OFFLINE, KEY_FILEPATH, KEY_PORT, KEY_IS_IP }, null,
				null, null, null, KEY_ROWID + " DESC");
	}

	/**
	 * Return a Cursor positioned at the Project that matches the given rowId
	 * 
	 * @param rowId
	 *            id of Project to retrieve
	 * @return Cursor positioned to matching Project, if found
	 * @throws SQLException
	 *             if Project could not be found/retrieved
	 */
	public Cursor fetchProj(long rowId) throws SQLException {

		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_NAME, KEY_IP, KEY_OFFLINE, KEY_FILEPATH,
				KEY_PORT, KEY_IS_IP }, KEY_ROWID + "=" + rowId, null, null,
				null, null, null);
		if (mCursor != null) {
			// With no matching row, moveToFirst returns false and the cursor is returned empty,
			// not as an error.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Update the Project using the details provided. The Project to be updated
	 * is specified using the rowId, and it is altered to use the name and
	 * ipaddress values passed in
	 * 
	 * @param rowId
	 *            id of Project to update
	 * @param name
	 *            value to set Project name to
	 * @param ipaddress
	 *            value to set Project ipaddress to
	 * @param portnumber
	 *            value to set Project portnumber to
	 * @return true if the Project was successfully updated, false otherwise
	 */
	public boolean updateProj(long rowId, String name, String ipaddress,
			String portnumber, int isOffline, String offlineprojectfilepath,
			int isIp) {
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, name);
		args.put(KEY_IP, ipaddress);
		args.put(KEY_OFFLINE, isOffline);
		args.put(KEY_FILEPATH, offlineprojectfilepath);
		args.put(KEY_PORT, portnumber);
		args.put(KEY_IS_IP, isIp);
		// Every column is overwritten, so callers must pass all current values, not only the
		// changed ones.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
}
