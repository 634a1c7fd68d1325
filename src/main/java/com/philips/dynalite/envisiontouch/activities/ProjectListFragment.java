/*
 * Lists the stored lighting projects and lets the user add, edit or delete them. Tapping a project
 * downloads and parses that project's XML, then opens the logical entity screen. onResume runs
 * FetchProjectsListTask, which refills the shared listOfProjects that the adapter shows, and
 * DeleteProjectTask changes the store through ProjectManager before fetching again. A tap sets the
 * current project in the ProjectManager singleton and builds a new xmlReader before readXML starts
 * DownloadXMLTask, which reads that project back and parses with that reader on a background
 * thread. onDestroy and onSaveInstanceState cancel a running download and drop held references.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.adapters.ProjectListAdapter;
import com.philips.dynalite.envisiontouch.data.controller.ControllerManager;
import com.philips.dynalite.envisiontouch.data.controller.DataController;
import com.philips.dynalite.envisiontouch.library.dataconverter.DomXmlReader;
import com.philips.dynalite.envisiontouch.library.dataconverter.TreeEnhancer;
import com.philips.dynalite.envisiontouch.library.dataconverter.XmlReader;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.ProjectDataModel;
import com.philips.dynalite.envisiontouch.library.datamodel.ProjectTypeMapper;
import com.philips.dynalite.envisiontouch.library.datamodel.XMLLogicalEntityBuilder;
import com.philips.dynalite.envisiontouch.library.datastructure.Tree;
import com.philips.dynalite.envisiontouch.library.project.ProjectManager;
import com.philips.dynalite.envisiontouch.util.Cleanup;
import com.philips.dynalite.envisiontouch.util.IPHelper;
import com.philips.dynalite.envisiontouch.util.TreeNodeProcessor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ProjectListFragment extends Fragment {
	
	/**
	 * Menu item ids: INSERT_ID goes in the options menu, and DELETE_ID and EDIT_ID go in each
	 * row's context menu.
	 */
	public final static int INSERT_ID = Menu.FIRST;
	public final static int DELETE_ID = Menu.FIRST + 1;
	public final static int EDIT_ID = Menu.FIRST + 2;

	/**
	 * Backing list given to the adapter; FetchProjectsListTask clears and refills this same object
	 * instead of assigning a new list.
	 */
	private ArrayList<ProjectDataModel> listOfProjects;
	private ProjectListAdapter adapter;
	/**
	 * Replaced on each project tap, and used by DownloadXMLTask's parse helpers, so it must be set
	 * before readXML starts a download.
	 */
	private XmlReader xmlReader;
	private ListView lvProjects;
	private ProjectManager projMgr;
	private ViewGroup con;
	/**
	 * The latest download, kept so onDestroy and onSaveInstanceState can close its dialog and
	 * cancel it.
	 */
	private DownloadXMLTask task;
	private FetchProjectsListTask fetchProjectListTask;
	/**
	 * Joins IP and port into the host part of the project URL, and splits a row's shown address
	 * back into IP and port for editing.
	 */
	private IPHelper ipv6Helper = new IPHelper();
	
	@Override
	// Inflates the project list layout; the first copy is kept for cleanup in onDestroy
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no container the fragment is not placed in a layout, so no view is made.
		if (container == null) {
			return null;
		}
		View view = null;
		
		try {
			view = inflater
					.inflate(R.layout.projectlistfragment, container, false);
			// The shown view is kept, so onDestroy walks its rootview with Cleanup.
			con = (LinearLayout) view;
			
		}catch(OutOfMemoryError e)
		{
			// A failed inflation returns null and leaves con null, which onDestroy checks for.
			view = null;
		}
		catch(Exception e)
		{
			view = null;
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try
		{
			setHasOptionsMenu(true);
			// The landscape layout has a left bar; without it the info bar gets the background,
			// and both orientation branches set the same drawable.
			LinearLayout view = (LinearLayout) getActivity().findViewById(R.id.landscapebarleft);
			if (view != null) {
				view.setBackgroundResource(R.drawable.landscape_bar_left_bg);
			} else {
				LinearLayout infoBar = (LinearLayout) getActivity().findViewById(
						R.id.infobar);
				if (infoBar != null) {
					int orientation = getResources().getConfiguration().orientation;
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						infoBar.setBackgroundResource(R.drawable.landscape_bar_left_bg);
					} else {
						infoBar.setBackgroundResource(R.drawable.landscape_bar_left_bg);
					}
				}
			}
	
			lvProjects = (ListView) getActivity().findViewById(
					R.id.listProjects);
	
			// If the list is absent this call throws, and the catch below ends setup with
			// listOfProjects and adapter still null until FetchProjectsListTask creates a list.
			lvProjects.setScrollingCacheEnabled(false);
	
			// The header row is clickable, so list position 0 is this row and not a project.
			View headerView = getLayoutInflater(savedInstanceState).inflate(
					R.layout.projectlistheader, null, false);
			lvProjects.addHeaderView(headerView, null, true);
	
			ImageButton addProjectButton = (ImageButton) headerView
					.findViewById(R.id.addNewProjectImageButton);
			TextView addProjectText = (TextView) headerView
					.findViewById(R.id.addNewProjectTextView);
	
			// The adapter is built on this list object, so tasks must change its contents in place
			// for the list view to see them.
			listOfProjects = new ArrayList<ProjectDataModel>();
			adapter = new ProjectListAdapter(getActivity(), listOfProjects);
			lvProjects.setAdapter(adapter);
	
			// Shared singleton: the project set as current on a tap is the one readXML and
			// DownloadXMLTask read back.
			projMgr = ProjectManager.getInstance();
			projMgr.setApplicationContext(getActivity().getApplicationContext());
	
			headerView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					createProject();
				}
			});
	
			addProjectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createProject();
				}
			});
	
			registerForContextMenu(lvProjects);
	
			lvProjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position counts the header row, whose data is null, so a header hit sets the
					// current project to null and loads nothing.
					ProjectDataModel item = (ProjectDataModel) parent.getItemAtPosition(position);
					projMgr.setCurrentProject(item);
					if (item != null) {
						String ip = item.getIP();
						String port = item.getPortNumber();
						String ipWithPortNo = ipv6Helper.getIPWithPort(ip,
								port);
	
						XMLLogicalEntityBuilder entityBuilder = new XMLLogicalEntityBuilder();
						TreeEnhancer treeEnhancer = new TreeEnhancer(
								entityBuilder);
						// A new builder, enhancer and reader are made for each tap, so each
						// download parses with its own objects.
						xmlReader = new DomXmlReader(entityBuilder, treeEnhancer);
						Log.d("ProjectListFragment", "ipWithPortNo : "
								+ ipWithPortNo);
						readXML(ipWithPortNo);
					}
				}
			});
	
			// This throws if infoBtn is missing; the catch then only ends setup, since everything
			// above is already in place.
			Button button = (Button) getActivity().findViewById(R.id.infoBtn);
			button.setVisibility(View.GONE);
		}catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * A new task is made for each call because an AsyncTask can execute only once; this runs on
	 * every resume and after each delete.
	 */
	private void fetchProjects() {
		fetchProjectListTask = new FetchProjectsListTask();
		fetchProjectListTask.execute();
	}

	/**
	 * The bundle carries the action and rowId, and ProjectManager.modifyProjectList applies it on
	 * a background thread.
	 */
	private void deleteProject(Bundle b) {
		DeleteProjectTask deleteProjectTask = new DeleteProjectTask();
		deleteProjectTask.execute(b);
	}

	public static ProjectListFragment newInstance() {
		ProjectListFragment fragment = new ProjectListFragment();
		return fragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, INSERT_ID, 0, R.string.menu_insert).setIcon(
				R.drawable.project_add_option);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.targetView is the long-pressed row, and its name field becomes the menu title.
		TextView projName = (TextView) info.targetView.findViewById(R.id.name);
		menu.setHeaderTitle(projName.getText().toString());
		menu.add(0, DELETE_ID, 0, R.string.menu_delete).setIcon(
				android.R.drawable.ic_menu_delete);
		menu.add(0, EDIT_ID, 1, R.string.menu_edit).setIcon(
				android.R.drawable.ic_menu_edit);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case DELETE_ID:
			Bundle b = new Bundle();
			b.putCharSequence("action", "delete");
			// info.id is used as an index into listOfProjects, so the adapter's item ids must
			// equal list positions; the stored project id goes into the bundle.
			b.putLong("rowId",
					listOfProjects.get((int) info.id).getId());
			deleteProject(b);
			return true;
		case EDIT_ID:
			editProject(info);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	private void editProject(AdapterView.AdapterContextMenuInfo info) {
		// The edit screen gets the row's shown name, the address split into IP and port, and the
		// stored id and address kind, so it opens pre-filled.
		Intent intent = new Intent(getActivity(), EditProjectActivity.class);
		TextView projNameEdit = (TextView) info.targetView
				.findViewById(R.id.name);
		TextView ipAddrEdit = (TextView) info.targetView
				.findViewById(R.id.ipaddr);
		String projectNameForEdit = projNameEdit.getText().toString();
		String ipAddrForEdit = ipAddrEdit.getText().toString();
		// The next lines read index 0 as the IP and index 1 as the port, so the helper must return
		// both.
		ArrayList<String> ipAndPortForEdit = this.ipv6Helper.getIPAndPort(ipAddrForEdit);
		intent.putExtra("_id", listOfProjects.get((int) info.id).getId());
		intent.putExtra("name", projectNameForEdit);
		intent.putExtra("ipaddress", ipAndPortForEdit.get(0));
		intent.putExtra("portnumber", ipAndPortForEdit.get(1));
		intent.putExtra("isIp", listOfProjects.get((int)info.id).getIpAddressOrDomainName());
		
		getActivity().startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case INSERT_ID:
			createProject();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void createProject() {
		// With no extras, the edit screen creates a new project; onResume fetches the list again
		// when the user returns.
		Intent intent = new Intent(getActivity(), EditProjectActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(this.listOfProjects != null)
		{
			this.listOfProjects.clear();
			this.listOfProjects = null;
		}
		
		if(this.adapter != null)
		{
			this.adapter = null;
		}
		
		
		
		// At most one task is cancelled, download first; the project manager is closed only when
		// neither task is running.
		if(this.task != null && this.task.getStatus() == AsyncTask.Status.RUNNING)
		{
			this.task.progressBar.cancel();
			// cancel(true) may interrupt the download, and onCancelled then dismisses the dialog
			// and clears its field.
			this.task.cancel(true);
			this.task = null;
		}else if(this.fetchProjectListTask != null && this.fetchProjectListTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			this.fetchProjectListTask.cancel(true);
			this.fetchProjectListTask = null;
		}
		else if(this.projMgr != null)
		{
			this.projMgr.close();
			this.projMgr = null;

		}
		
		if(this.lvProjects != null)
		{
			this.lvProjects = null;
		}
		
		if(this.xmlReader != null)
		{
			this.xmlReader = null;
		}		
		
		// con comes from onCreateView and is null if inflation failed there.
		View v = con != null ? con.findViewById(R.id.rootview) : null;
		if (v != null) {
			Cleanup.clean(v);
		}
		
	}
	
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// A running download is stopped before state is saved, so its dialog and its start of
		// LogicalEntityActivity do not outlive this activity.
		if(this.task != null && this.task.getStatus() == AsyncTask.Status.RUNNING)
		{
			this.task.progressBar.cancel();
			this.task.cancel(true);
			this.task = null;
		}
		
		
		this.setUserVisibleHint(true);
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// Fetching on every resume makes projects added or changed on the edit screen appear when
		// the user returns.
		fetchProjects();
	}
	
	
	private class FetchProjectsListTask extends AsyncTask<Void, Void, ArrayList<ProjectDataModel>> {
		public FetchProjectsListTask() {
			super();
		}
		@Override
		protected ArrayList<ProjectDataModel> doInBackground(Void... arg0) {
			// Reads the stored projects through the shared manager, off the main thread.
			return projMgr.fetchProjectList();
		}
		
		@Override
		protected void onPostExecute(ArrayList<ProjectDataModel> result) {
			// onDestroy sets the list to null, so a new one is made before it is filled.
			if (listOfProjects == null) {
				listOfProjects = new ArrayList<ProjectDataModel>();
			}
			listOfProjects.clear();
			// A null result leaves the list empty; the adapter is told either way.
			if (result != null) {
				listOfProjects.addAll(result);
			}
			// Adapter work needs an attached activity; without one the list is filled but no
			// refresh is sent.
			if (getActivity() != null) {
				if (adapter == null) {
			    	adapter = new ProjectListAdapter(getActivity(), listOfProjects);
				}
		    	adapter.notifyDataSetChanged();
		    }
		}
	}
	
	private class DeleteProjectTask extends AsyncTask<Bundle, Void, Void> {

		@Override
		protected Void doInBackground(Bundle... params) {
			// Each bundle is applied in turn, and deleteProject passes exactly one.
			for (Bundle b : params) {
				projMgr.modifyProjectList(b);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The list is re-read after the delete, and not edited locally, so it matches what
			// ProjectManager stored; once onDestroy has released the manager there is no list to
			// fill.
			if (projMgr != null) {
				fetchProjects();
			}
		}
	}
	
	public void readXML(String ipWithPortNo) {
		task = new DownloadXMLTask();
		String projectUrl = null;
		ProjectDataModel item = ProjectManager.getInstance().getCurrentProject();
		if (item.getStatus() == ProjectTypeMapper.ProjectType.Online) {
			projectUrl = "http://"
					+ ipWithPortNo
					+ "/Project.xml";
		}
		
		Log.d("ProjectListFragment", "URL for project.xml : " + projectUrl);
		task.execute(projectUrl);
	}

	private class DownloadXMLTask extends
			AsyncTask<String, Integer, Tree<LogicalEntity>> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute or onCancelled; the fragment's
		 * lifecycle methods also cancel it directly.
		 */
		public ProgressDialog progressBar;

		public DownloadXMLTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			progressBar = new ProgressDialog(getActivity());
			progressBar.setMessage(getResources().getString(R.string.loading));
			progressBar.setIndeterminate(true);
			// The user cannot dismiss the dialog, so it closes only when the task finishes or is
			// cancelled.
			progressBar.setCancelable(false);
			progressBar.show();
		}

		@Override
		protected Tree<LogicalEntity> doInBackground(String... urls) {
			Tree<LogicalEntity> xmlTree = null;
			try {
				// HttpURLConnection is tried first; a null result from a non-200 reply, an error
				// or a failed parse makes the HttpClient path with timeouts run instead.
				if (urls.length > 0) {
					String url = urls[0];
					if (url != null) {
						publishProgress(50);
						xmlTree = getWithURLConnection(url);
						if (xmlTree == null) {
							return getWithHttpClient(url);
						}
						return xmlTree;
					} else {
						// No URL: the project is read from the bundled offline file
						AssetManager am = getActivity().getAssets();
						return getXMLFromStream(am
								.open(ProjectManager.getInstance()
										.getCurrentProject().getOfflineFilePath()));
					}
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		private Tree<LogicalEntity> getWithURLConnection(String url) {
			Tree<LogicalEntity> xmlTree = null;
			if (url != null) {
				try {
					URL u = new URL(url);
					HttpURLConnection urlConn = (HttpURLConnection) u
							.openConnection();

					// Only a 200 reply is parsed; any other code leaves null, so the HttpClient
					// path runs.
					if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

						xmlTree = getXMLFromStream(urlConn.getInputStream());

					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return xmlTree;
		}

		private Tree<LogicalEntity> getWithHttpClient(String url) {
			Tree<LogicalEntity> xmlTree = null;
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);

				BasicHttpParams param = new BasicHttpParams();

				// The client waits 3000 ms to connect and gives up after 5000 ms with no data on
				// the socket.
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(param,
						timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(param, timeoutSocket);

				client.setParams(param);

				HttpResponse response = client.execute(httpGet);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// The body is decoded as UTF-16 and tidied by getXMLFromString before parsing.
					xmlTree = getXMLFromString(EntityUtils.toString(
							response.getEntity(), "UTF-16"));
				} else {
					Log.d("Http Status Code:", "Not ok");
				}

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xmlTree;
		}

		private Tree<LogicalEntity> getXMLFromString(String content) {

			try {
				String xmlString = null;
				// Text before the first '<' is dropped; if there is no '<', substring(-1) throws
				// and the catch returns null.
				if (!content.startsWith("<")) {
					int ind = content.indexOf("<");
					content = content.substring(ind);
				}
				String XML_HEAD = "<?xml version";
				// Only the first 12 of the 13 characters, "<?xml versio", are compared when
				// checking for a declaration.
				int endIndex = XML_HEAD.length() - 1;

				if (content.regionMatches(0, XML_HEAD, 0, endIndex)) { // tag is present
					xmlString = content;
				} else {

					// Without a declaration, one naming UTF-16 is added in front, which matches
					// the UTF-16 bytes made below.
					xmlString = "<?xml version=\"1.0\" encoding=\"UTF-16\" ?>"
							+ content;
				}

				// Text after the last '>' is cut, so "<r/>\n" becomes "<r/>".
				if (!xmlString.endsWith(">")) {
					int i = xmlString.lastIndexOf(">");
					xmlString = xmlString.substring(0, i + 1);
				}
				// Java's UTF-16 encoder writes a byte-order mark before the big-endian bytes,
				// which matches the declared encoding.
				InputStream in = new ByteArrayInputStream(
						xmlString.getBytes("UTF-16"));

				return xmlReader.convert(in);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		private Tree<LogicalEntity> getXMLFromStream(InputStream responseStream) {
			// Uses the reader made on the latest tap, here on the background thread.
			return xmlReader.convert(responseStream);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Tree<LogicalEntity> result) {
			progressBar.dismiss();
			progressBar = null;
			
			if (result != null) {
				// The parsed tree is stored in the DataController singleton and processed before
				// LogicalEntityActivity opens.
				ControllerManager controller = DataController.getInstance();
				if (controller != null) {
					controller.setLogicalTree(result);
				}
				TreeNodeProcessor processor = new TreeNodeProcessor();
				processor.process(result);
				Intent logicalActivity = new Intent(getActivity(),
						LogicalEntityActivity.class);
				getActivity().startActivity(logicalActivity);
			} else {
				showErrorDialog();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Runs instead of onPostExecute after cancel, so the dialog is still closed.
			progressBar.dismiss();
			progressBar = null;
		}

	}
	
	public void showErrorDialog() {
		// Create an instance of the dialog fragment and show it
		if(getActivity() != null)
		{
			ErrorDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "error_dialog");
		}
	}
}
