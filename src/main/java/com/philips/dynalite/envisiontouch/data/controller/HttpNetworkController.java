/*
 * Sends lighting-control requests over HTTP to the current project's address and passes the
 * replies to one registered listener. The set methods stop preset polling, cancel a still-running
 * set task when it targets the same area, channel or folder as the last set, build requests
 * through createHttpRequest, and run them on an AsyncHttpDynetRequestTask. The get methods
 * remember their target, so the Schedule listeners can repeat the same poll every refreshTime.
 * setup() must run before getAreaPreset(), because it creates the preset schedule that
 * getAreaPreset() uses, and tearDown() clears that schedule again. Replies reach changeListener
 * from onPostExecute once a task finishes without being cancelled.
 */
package com.philips.dynalite.envisiontouch.data.controller;

import android.os.AsyncTask;

import com.philips.dynalite.envisiontouch.data.schedule.Schedule;
import com.philips.dynalite.envisiontouch.data.schedule.ScheduleListener;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalArea;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityUtils;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalFolder;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalPreset;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestFunction;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestParameter;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestType;
import com.philips.dynalite.envisiontouch.library.network.NetworkManager;
import com.philips.dynalite.envisiontouch.library.network.http.HttpDynetRequest;
import com.philips.dynalite.envisiontouch.library.network.http.HttpDynetResponse;
import com.philips.dynalite.envisiontouch.library.project.ProjectManager;
import com.philips.dynalite.envisiontouch.util.IPHelper;
import com.philips.dynalite.envisiontouch.util.SettingsManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A process-wide singleton reached through getInstance(), so the remembered targets, schedules and
 * running tasks below are shared by every caller.
 */
public class HttpNetworkController implements DynetNetworkInterface {

    /**
     * Created lazily by getInstance() and never reset.
     */
    private static HttpNetworkController networkController;

    /**
     * Interval passed to setAutoUpdateTime on both the preset and the temperature schedule.
     */
    private static final long refreshTime = 10000;

    private NetworkManager manager;
    /**
     * Null until setup() and again after tearDown(). The restart and stop helpers check for null,
     * but getAreaPreset() uses it directly.
     */
    private Schedule presetRequestScheduler;
    /**
     * Created and started by setupTemperature(), and set back to null by tearDownTemperature().
     */
    private Schedule temperatureRequestScheduler;

    private NetworkInteractionChangeListener changeListener;

    /**
     * Last targets of set requests. They only decide whether a new set cancels the running one.
     * lastRequestedArea is shared by the preset, temperature and settings-temperature sets.
     */
    private LogicalArea lastRequestedArea;
    private LogicalChannel lastRequestedChannel;
    private LogicalFolder lastRequestedFolder;

    /**
     * One task reference per kind of request; starting a new request of the same kind cancels the
     * running one first. httpSetRequest is shared by every set method, including saveChannelValue.
     */
    private AsyncHttpDynetRequestTask httpGetPresetRequest;
    private AsyncHttpDynetRequestTask httpGetChannelRequest;
    private AsyncHttpDynetRequestTask httpGetTemperatureRequest;
    private AsyncHttpDynetRequestTask httpSetRequest;

    /**
     * Poll targets that stay in place after the call returns. The two schedule listeners read
     * areaForRetrieval and the temperature pair on every tick.
     */
    private LogicalArea areaForRetrieval;
    private LogicalArea areaForChannelRetrieval;
    private LogicalArea areaForTemperatureRetrieval;
    private List<LogicalEntity> channelsForRetrieval;
    private List<LogicalEntity> channelsForTempRetrieval;

    /**
     * Repeats the last getAreaTemperature() poll on each schedule event. It does nothing until
     * both the area and the channel list have been given.
     */
    private ScheduleListener mTemperatureScheduleListener = new ScheduleListener() {
        public void onScheduleEvent() {
            if (areaForTemperatureRetrieval != null && channelsForTempRetrieval != null) {
                doTempGet(areaForTemperatureRetrieval, channelsForTempRetrieval);
            }
        }
    };

    /**
     * Repeats the last getAreaPreset() fetch on each schedule event. It does nothing until an area
     * has been requested.
     */
    private ScheduleListener mAreaScheduleListener = new ScheduleListener() {
        public void onScheduleEvent() {
            if (areaForRetrieval != null) {
                doAreaGet(areaForRetrieval);
            }
        }
    };

    /**
     * Private, so instances come only from getInstance(). Every task sends its requests through
     * this NetworkManager.
     */
    private HttpNetworkController() {
        manager = NetworkManager.getInstance();
    }

    /**
     * Synchronized, so two threads calling it for the first time at once still create only one
     * instance.
     */
    public static synchronized HttpNetworkController getInstance() {
        if (networkController == null) {
            networkController = new HttpNetworkController();
        }
        return networkController;
    }

    @Override
    public void setAreaPreset(LogicalArea area, LogicalPreset preset) {
        // Null input is ignored before any schedule or task is touched.
        if (area == null || preset == null) {
            return;
        }

        System.out.println("setAreaPreset called a = " + area.getId() + " p = " + preset.getId());

        // Polling is stopped and any preset, channel or temperature get task is cancelled before
        // the set is sent. restartSchedules() below resumes preset polling.
        stopSchedules();

        // A running set is cancelled only when it was for the same area. A set for a different
        // area keeps running, but it is no longer tracked once httpSetRequest is replaced.
        if (lastRequestedArea != null && area.equals(lastRequestedArea)) {
            if (httpSetRequest != null && httpSetRequest.getStatus() == AsyncTask.Status.RUNNING) {
                //Cancel any existing set request
                httpSetRequest.cancel(true);
                System.out.println("Cancelling pending set request");
            }
        }

        // The request is built and lastRequestedArea is updated only when the entity really is an
        // area. For any other entity, nothing is sent.
        if (LogicalEntityUtils.isArea(area)) {
            HttpDynetRequest request = createHttpRequest(DynetRequestType.SET, DynetRequestFunction.PRESET, area, preset);
            lastRequestedArea = area;

            httpSetRequest = new AsyncHttpDynetRequestTask();
            httpSetRequest.execute(request);
        }

        // Does nothing before setup() or after tearDown(), because the preset schedule is null
        // then.
        restartSchedules();
    }

    @Override
    public void setAreaTemperature(LogicalArea area, LogicalChannel tempChannel) {
        if (area == null || tempChannel == null) {
            return;
        }

        System.out.println("setAreaTemperature called a = " + area.getId());

        stopSchedules();

        // Uses the same lastRequestedArea as setAreaPreset, so a temperature set cancels a running
        // preset set for the same area.
        if (lastRequestedArea != null && area.equals(lastRequestedArea)) {
            if (httpSetRequest != null && httpSetRequest.getStatus() == AsyncTask.Status.RUNNING) {
                //Cancel any existing set request
                httpSetRequest.cancel(true);
                System.out.println("Cancelling pending set request");
            }
        }

        if (LogicalEntityUtils.isArea(area)) {
            // This builds AREA, FADE_LEVEL "0" and TEMPERATURE from the channel's temperature. The
            // fade level stays 0 because only the PRESET and CHANNEL functions read a setting.
            HttpDynetRequest request = createHttpRequest(DynetRequestType.SET, DynetRequestFunction.TEMPERATURE, area, tempChannel);
            lastRequestedArea = area;

            httpSetRequest = new AsyncHttpDynetRequestTask();
            httpSetRequest.execute(request);
        }

        restartSchedules();
    }

    private void restartSchedules() {
        if (presetRequestScheduler != null) {
            presetRequestScheduler.start();
        }
    }

    /**
     * Only the preset schedule is stopped, so the temperature schedule keeps ticking, but its
     * in-flight get task is still cancelled. cancel(true) on a task that has already finished has
     * no effect.
     */
    private void stopSchedules() {
        if (presetRequestScheduler != null) {
            presetRequestScheduler.stop();
        }
        if (httpGetPresetRequest != null) {
            httpGetPresetRequest.cancel(true);
        }
        if (httpGetChannelRequest != null) {
            httpGetChannelRequest.cancel(true);
        }
        if (httpGetTemperatureRequest != null) {
            httpGetTemperatureRequest.cancel(true);
        }
    }

    /**
     * Same body as restartSchedules(). Neither checks isStarted(), unlike
     * startTemperatureSchedule().
     */
    private void startSchedules() {
        if (presetRequestScheduler != null) {
            presetRequestScheduler.start();
        }
    }

    @Override
    public void setAreaChannel(LogicalArea area, LogicalChannel channel) {
        if (area == null || channel == null) {
            return;
        }

        System.out.println("setAreaChannel called a = " + area.getId() + " c = " + channel.getId() + " l = " + channel.getLevel());

        stopSchedules();

        // Matching here is on the channel, not the area, so a new level for the same channel
        // cancels the previous level set still in flight.
        if (lastRequestedChannel != null && channel.equals(lastRequestedChannel)) {
            if (httpSetRequest != null && httpSetRequest.getStatus() == AsyncTask.Status.RUNNING) {
                //Cancel any existing set request
                httpSetRequest.cancel(true);
                System.out.println("Cancelling pending set request");
            }
        }

        if (LogicalEntityUtils.isArea(area)) {
            // The request carries AREA, FADE_LEVEL from the device fade setting, CHANNEL and
            // CHANNEL_LEVEL. For example, a channel with id "2" at level 80 sends CHANNEL "2" and
            // CHANNEL_LEVEL "80".
            HttpDynetRequest request = createHttpRequest(DynetRequestType.SET, DynetRequestFunction.CHANNEL, area, channel);
            lastRequestedChannel = channel;

            httpSetRequest = new AsyncHttpDynetRequestTask();
            httpSetRequest.execute(request);
        }

        restartSchedules();
    }

    @Override
    public void setFolderPreset(TreeNode<LogicalEntity> folder, LogicalPreset preset) {
        if (folder == null || preset == null) {
            return;
        }

        System.out.println("setFolderPreset called a = " + folder.getEntity().getId() + " p = " + preset.getId());

        // This stop is not followed by a restart in this method, so preset polling stays stopped
        // until resume() or getAreaPreset() starts it.
        stopSchedules();

        // The folder's entity is compared with the last folder that was sent, so only a repeat on
        // the same folder cancels a set still running.
        if (lastRequestedFolder != null && folder.getEntity().equals(lastRequestedFolder)) {
            if (httpSetRequest != null && httpSetRequest.getStatus() == AsyncTask.Status.RUNNING) {
                //Cancel any existing set request
                httpSetRequest.cancel(true);
                System.out.println("Cancelling pending set request");
            }
        }

        if (LogicalEntityUtils.isFolder(folder.getEntity())) {
            List<HttpDynetRequest> requests = new ArrayList<HttpDynetRequest>();
            // This flattens the folder tree into one preset set per area. For example, area A plus
            // a subfolder holding area B gives two requests, A then B, sent in order by one task.
            buildRequests(folder, preset, requests);
            // A folder with no areas sends nothing and leaves httpSetRequest and
            // lastRequestedFolder unchanged.
            if (!requests.isEmpty()) {
                HttpDynetRequest[] requestArray = requests.toArray(new HttpDynetRequest[requests.size()]);
                // The cast relies on the isFolder check above.
                lastRequestedFolder = (LogicalFolder) folder.getEntity();

                httpSetRequest = new AsyncHttpDynetRequestTask();
                httpSetRequest.execute(requestArray);
            }
        }

    }

    /**
     * Unlike the other set methods, this neither stops polling nor cancels the running set. It
     * only replaces the httpSetRequest reference.
     */
    @Override
    public void saveChannelValue(LogicalArea area, LogicalPreset preset) {
        if (area == null || preset == null) {
            return;
        }

        System.out.println("save channel values called a = " + area.getId() + " p = " + preset.getId());

        if (LogicalEntityUtils.isPreset(preset)) {
            // SAVE gets no fade setting, so the request carries AREA, FADE_LEVEL "0" and PRESET.
            HttpDynetRequest request = createHttpRequest(DynetRequestType.SET, DynetRequestFunction.SAVE, area, preset);

            httpSetRequest = new AsyncHttpDynetRequestTask();
            httpSetRequest.execute(request);
        }
    }

    /**
     * Always returns a new request. If the address does not form a valid URL, the stack trace is
     * printed and the request is still built with a null base URL.
     */
    private HttpDynetRequest createHttpRequest(DynetRequestType requestType, DynetRequestFunction function, LogicalEntity requestEntity, LogicalEntity entity) {
        // Stays 0 for GET requests and for SET functions other than PRESET and CHANNEL.
        Integer fadeLevel = 0;
        URL baseUrl = null;
        // Reads the IP and port of the current project on every call, so a project change applies
        // to the next request. A current project must be loaded.
        String baseAddress = new IPHelper().getIPWithPort(ProjectManager.getInstance().getCurrentProject().getIP(),
                ProjectManager.getInstance().getCurrentProject().getPortNumber());

        try {
            baseUrl = new URL("http://" + baseAddress);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (requestType == DynetRequestType.SET) {
            SettingsManager settingsManager = SettingsManager.getInstance();

            if (function == DynetRequestFunction.PRESET) {
                fadeLevel = settingsManager.getPresetFadeLevel();
            } else if (function == DynetRequestFunction.CHANNEL) {
                fadeLevel = settingsManager.getDeviceFadeLevel();
            }
        }

        HttpDynetRequest httpRequestImpl = new HttpDynetRequest(requestType, function, baseUrl);
        // AREA, and FADE_LEVEL for sets, are added only when the first entity is an area. GET
        // requests never carry a fade level.
        if (LogicalEntityUtils.isArea(requestEntity)) {
            httpRequestImpl.addParameter(DynetRequestParameter.AREA, requestEntity.getId());
            if (requestType == DynetRequestType.SET) {
                httpRequestImpl.addParameter(DynetRequestParameter.FADE_LEVEL, Integer.toString(fadeLevel));
            }
        }

        // The entity is null for preset and temperature GETs, so those requests carry the area
        // only.
        if (entity != null) {
            if (LogicalEntityUtils.isPreset(entity)) {
                httpRequestImpl.addParameter(DynetRequestParameter.PRESET, entity.getId());
            } else if (LogicalEntityUtils.isChannel(entity)) {
                LogicalChannel channel = (LogicalChannel) entity;
                // Temperature requests send the channel's temperature in place of its id and
                // level. Channel GETs from doChannelsGet still carry the channel's local level in
                // CHANNEL_LEVEL.
                if (httpRequestImpl.getFunction() == DynetRequestFunction.TEMPERATURE) {
                    httpRequestImpl.addParameter(DynetRequestParameter.TEMPERATURE, Double.toString(channel.getTemperature()));
                } else {
                    httpRequestImpl.addParameter(DynetRequestParameter.CHANNEL, channel.getId());
                    httpRequestImpl.addParameter(DynetRequestParameter.CHANNEL_LEVEL, Integer.toString(channel.getLevel()));
                }
            }
        }

        return httpRequestImpl;
    }

    /**
     * Walks the tree depth-first in branch order and appends to requestArray. Folders are recursed
     * into, areas add a preset set, and any other child is skipped.
     */
    private void buildRequests(TreeNode<LogicalEntity> folder, LogicalEntity preset, List<HttpDynetRequest> requestArray) {
        if (folder == null) {
            return;
        }

        List<TreeNode<LogicalEntity>> children = folder.getBranches();
        for (TreeNode<LogicalEntity> child : children) {
            if (LogicalEntityUtils.isFolder(child.getEntity())) {
                buildRequests(child, preset, requestArray);
            } else if (LogicalEntityUtils.isArea(child.getEntity())) {
                HttpDynetRequest request = createHttpRequest(DynetRequestType.SET, DynetRequestFunction.PRESET, child.getEntity(), preset);
                requestArray.add(request);
            }
        }
    }


    @Override
    public void getAreaPreset(LogicalArea area) {
        if (area == null) {
            return;
        }

        // Stored so that mAreaScheduleListener repeats this same area on each tick.
        areaForRetrieval = area;

        //Start auto retrieving
        if (!presetRequestScheduler.isStarted()) {
            presetRequestScheduler.start();
        }

        // One fetch runs at once instead of waiting for the first schedule tick.
        doAreaGet(areaForRetrieval);
    }

    private void doAreaGet(LogicalArea area) {

        // Only the newest preset fetch is kept, so a slow reply cannot overlap a newer one.
        if (httpGetPresetRequest != null && httpGetPresetRequest.getStatus() == AsyncTask.Status.RUNNING) {
            //Cancel any existing get preset request
            httpGetPresetRequest.cancel(true);
            System.out.println("Cancelling pending get preset request");
        }

        HttpDynetRequest request = createHttpRequest(DynetRequestType.GET, DynetRequestFunction.PRESET, area, null);

        httpGetPresetRequest = new AsyncHttpDynetRequestTask();
        httpGetPresetRequest.execute(request);
    }

    /**
     * A one-time fetch; no schedule repeats it.
     */
    @Override
    public void getAreaChannels(LogicalArea area, List<LogicalEntity> channels) {
        if (area == null || channels == null) {
            return;
        }

        areaForChannelRetrieval = area;
        channelsForRetrieval = channels;

        doChannelsGet(areaForChannelRetrieval, channelsForRetrieval);
    }

    private void doChannelsGet(LogicalArea area, List<LogicalEntity> channels) {
        if (httpGetChannelRequest != null && httpGetChannelRequest.getStatus() == AsyncTask.Status.RUNNING) {
            //Cancel any existing get channels request
            httpGetChannelRequest.cancel(true);
            System.out.println("Cancelling pending get channel request");
        }

        // All channels go in one task and are fetched one after another, each followed by the
        // task's 400 ms pause. Five channels, for example, add about 2 s of pauses.
        List<HttpDynetRequest> requests = new ArrayList<HttpDynetRequest>();

        for (LogicalEntity channel : channels) {
            HttpDynetRequest request = createHttpRequest(DynetRequestType.GET, DynetRequestFunction.CHANNEL, area, channel);
            if (request != null) {
                requests.add(request);
            }
        }

        // An empty channel list sends nothing, and the previous task reference stays in place.
        if (!requests.isEmpty()) {
            HttpDynetRequest[] requestArray = requests.toArray(new HttpDynetRequest[requests.size()]);
            httpGetChannelRequest = new AsyncHttpDynetRequestTask();
            httpGetChannelRequest.execute(requestArray);
        }

    }

    /**
     * The stored pair is reused by the temperature schedule, but this method does not start that
     * schedule; setupTemperature() does.
     */
    @Override
    public void getAreaTemperature(LogicalArea area, ArrayList<LogicalEntity> channels) {
        if (area == null || channels == null) {
            return;
        }

        areaForTemperatureRetrieval = area;
        channelsForTempRetrieval = channels;

        doTempGet(areaForTemperatureRetrieval, channelsForTempRetrieval);
    }

    private void doTempGet(LogicalArea area, List<LogicalEntity> channels) {
        if (httpGetTemperatureRequest != null && httpGetTemperatureRequest.getStatus() == AsyncTask.Status.RUNNING) {
            //Cancel any existing get temperature request
            httpGetTemperatureRequest.cancel(true);
            System.out.println("Cancelling pending get temperature request");
        }

        // Sends a single TEMPERATURE GET that carries only the area.
        HttpDynetRequest request = createHttpRequest(DynetRequestType.GET, DynetRequestFunction.TEMPERATURE, area, null);
        if (request != null) {
            httpGetTemperatureRequest = new AsyncHttpDynetRequestTask();
            httpGetTemperatureRequest.execute(request);
        }
    }

    /**
     * Holds one listener; setting a new one replaces the previous one. With null, replies are
     * dropped in onPostExecute.
     */
    @Override
    public void setNetworkInteractionChangeListener(NetworkInteractionChangeListener listener) {

        this.changeListener = listener;

    }

    @Override
    public void setup() {
        setupSchedules();

    }

    @Override
    public void resume() {
        // Does nothing if setup() has not run.
        startSchedules();
    }

    @Override
    public void setupTemperature() {
        setupTempSchedule();
        startTemperatureSchedule();

    }

    /**
     * After this, setupTemperature() must run again before temperature polling can resume.
     */
    @Override
    public void tearDownTemperature() {
        stopTempSchedule();
        temperatureRequestScheduler = null;

        if (httpGetTemperatureRequest != null && httpGetTemperatureRequest.getStatus() == AsyncTask.Status.RUNNING) {
            //Cancel any existing get temperature request
            httpGetTemperatureRequest.cancel(true);
            System.out.println("Cancelling pending get temperature request");
        }
    }

    private void stopTempSchedule() {
        if (temperatureRequestScheduler != null) {
            temperatureRequestScheduler.stop();
        }
    }

    /**
     * The isStarted check keeps a running schedule from being started a second time.
     */
    private void startTemperatureSchedule() {
        if (temperatureRequestScheduler != null && !temperatureRequestScheduler.isStarted()) {
            temperatureRequestScheduler.start();
        }
    }

    private void setupTempSchedule() {
        // The schedule calls mTemperatureScheduleListener at each refreshTime interval.
        temperatureRequestScheduler = new Schedule("TemperatureRequestSchedule", mTemperatureScheduleListener);
        temperatureRequestScheduler.setAutoUpdateTime(refreshTime);
    }

    private void setupSchedules() {
        presetRequestScheduler = new Schedule("PresetRequestSchedule", mAreaScheduleListener);
        presetRequestScheduler.setAutoUpdateTime(refreshTime);
    }

    /**
     * Stops and drops the preset schedule and cancels the get tasks. The temperature schedule and
     * any running set task are not touched.
     */
    @Override
    public void tearDown() {
        stopSchedules();
        // From here on, getAreaPreset() needs setup() again.
        presetRequestScheduler = null;

        if (httpGetPresetRequest != null && httpGetPresetRequest.getStatus() == AsyncTask.Status.RUNNING) {
            //Cancel any existing get presets request
            httpGetPresetRequest.cancel(true);
            System.out.println("Cancelling pending get preset request");
        }
        if (httpGetChannelRequest != null && httpGetChannelRequest.getStatus() == AsyncTask.Status.RUNNING) {
            //Cancel any existing get channels request
            httpGetChannelRequest.cancel(true);
            System.out.println("Cancelling pending get channel request");

        }
        if (httpGetTemperatureRequest != null && httpGetTemperatureRequest.getStatus() == AsyncTask.Status.RUNNING) {
            //Cancel any existing get temperature request
            httpGetTemperatureRequest.cancel(true);
            System.out.println("Cancelling pending get temperature request");

        }


    }

    @Override
    public void pause() {
        stopSchedules();
    }


    /**
     * Sends the same request as setAreaTemperature, but pauses and restarts the temperature
     * schedule instead of the preset one. Running get tasks are not cancelled here.
     */
    @Override
    public void setSettingsTemperature(LogicalArea area, LogicalChannel tempChannel) {
        if (area == null || tempChannel == null) {
            return;
        }

        System.out.println("setAreaTemperature called a = " + area.getId());

        stopTempSchedule();

        if (lastRequestedArea != null && area.equals(lastRequestedArea)) {
            if (httpSetRequest != null && httpSetRequest.getStatus() == AsyncTask.Status.RUNNING) {
                //Cancel any existing set request
                httpSetRequest.cancel(true);
                System.out.println("Cancelling pending set request");
            }
        }

        if (LogicalEntityUtils.isArea(area)) {
            HttpDynetRequest request = createHttpRequest(DynetRequestType.SET, DynetRequestFunction.TEMPERATURE, area, tempChannel);
            lastRequestedArea = area;

            httpSetRequest = new AsyncHttpDynetRequestTask();
            httpSetRequest.execute(request);
        }

        restartTempSchedules();

    }

    /**
     * Starts the schedule without checking isStarted(), unlike startTemperatureSchedule().
     */
    private void restartTempSchedules() {
        if (temperatureRequestScheduler != null) {
            temperatureRequestScheduler.start();
        }
    }

    /**
     * Runs its requests one by one in the background through the shared NetworkManager and hands
     * the collected replies to changeListener on the main thread. A cancelled task gets
     * onCancelled instead of onPostExecute, so its partial replies are never delivered.
     */
    private class AsyncHttpDynetRequestTask extends AsyncTask<HttpDynetRequest, Void, List<HttpDynetResponse>> {

        /**
         * Pause in milliseconds after every request, the last one included.
         */
        private long delay = 400;

        @Override
        protected List<HttpDynetResponse> doInBackground(HttpDynetRequest... requests) {
            List<HttpDynetResponse> responses = new ArrayList<HttpDynetResponse>();

            for (int i = 0; i < requests.length; i++) {
                // Cancellation is checked before each request, so the remaining requests are
                // skipped once the task is cancelled.
                if (!isCancelled()) {
                    // The cast expects the manager to return an HttpDynetResponse for an HTTP
                    // request.
                    responses.add((HttpDynetResponse) manager.execute(requests[i]));
                    try {
                        // cancel(true) interrupts this sleep. The exception is printed, and the
                        // isCancelled check then skips the requests that are left.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return responses;
        }

        @Override
        protected void onPostExecute(List<HttpDynetResponse> responses) {
            System.out.println("Completed request ");
            // The listener is read only when the task completes, so one registered after the
            // requests started still receives the replies.
            if (changeListener == null) {
                return;
            }

            // GET channel, preset and temperature replies go to their matching callbacks, and a
            // preset SET reply also goes to onPresetChanged. Channel, temperature and save sets
            // produce no callback.
            for (HttpDynetResponse response : responses) {
                HttpDynetRequest req = response.getRequest();
                if (req.getRequestType() == DynetRequestType.GET) {
                    if (DynetRequestFunction.CHANNEL == req.getFunction()) {
                        changeListener.onChannelLevelChanged(req.getParameter(DynetRequestParameter.AREA),
                                req.getParameter(DynetRequestParameter.CHANNEL), response.getResponse());
                    } else if (DynetRequestFunction.PRESET == req.getFunction()) {
                        changeListener.onPresetChanged(req.getParameter(DynetRequestParameter.AREA),
                                response.getResponse());
                    } else if (DynetRequestFunction.TEMPERATURE == req.getFunction()) {
                        changeListener.onTemperatureChanged(req.getParameter(DynetRequestParameter.AREA),
                                response.getResponse());
                    }
                } else if (req.getRequestType() == DynetRequestType.SET && req.getFunction() == DynetRequestFunction.PRESET) {
                    changeListener.onPresetChanged(req.getParameter(DynetRequestParameter.AREA),
                            response.getResponse());
                }
            }
        }

        /** setter */
        public void setDelay(long value) {
            this.delay = value;
        }

        /** getter */
        public long getDelay() {
            return this.delay;
        }
    }

}
