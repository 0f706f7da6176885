/*
 * Singleton that talks to the remote servers for the SDK: most operations build a JSON request
 * through buildRequest, start an asynchronous VDARDownload, and report back to a
 * java.util.Observer with an ObserverUpdateInfo. Context package fetches run as numbered tasks on
 * a four-thread download pool and are then inserted one at a time on a single-thread insert pool.
 * Each task's percentage is stored in taskPRC, and updateProgress averages those values into a
 * global figure. That figure is pushed on the UI thread to registered listeners and to the
 * observer of the only sync allowed at a time. Statistics, journal and beacon calls are
 * fire-and-forget and only log errors.
 */
package com.ixtanix.android.vdarsdk;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.ixtanix.android.vdarsdk.jni.AbstractSensorController;
import com.ixtanix.android.vdarsdk.jni.ContextController;
import com.ixtanix.android.vdarsdk.jni.OnlineQuery;
import com.ixtanix.android.vdarsdk.jni.RenderingEngine;
import com.ixtanix.android.vdarsdk.jni.SDKController;
import com.ixtanix.android.vdarsdk.jni.SensorController;
import com.ixtanix.android.vdarsdk.jni.StringVector;
import com.ixtanix.android.vdarsdk.jni.StringVectorStringUnorderedMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles remote synchronisation, downloads contexts data from the server. It requires the {@link VDARSDKController} to be started.
 * <br/><br/>
 * You are not allowed to create your own <code>VDARRemoteController</code>, see {@link #getInstance()}.
 * <br/><br/>
 * Typical use looks like this:
 * <pre>
 *     VDARRemoteController remoteController = VDARRemoteController.getInstance();
 *     remoteController.syncRemoteContextsAsynchronouslyWithPriors(priors, observer);
 *
 * </pre>
 */
public final class VDARRemoteController extends Observable {

	/**
	 * Sent as the apiVersion field of every request built by buildRequest.
	 */
	static final int API_VERSION = 3;
	private final static String TAG = "VDARRemoteController";
	/**
	 * Shared by parseDate, which forces GMT before each parse.
	 */
	private static DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss ZZZ", Locale.US);
	/**
	 * Used by sendRuntimeForApp; no time zone is set on it, so it formats in the default time zone
	 * with a numeric offset.
	 */
	private static DateFormat formatter_iso = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile VDARRemoteController instance = null;
    /**
     * When true, requests built with the location flag also carry latitude, longitude and, if
     * known, precision, provided fine or coarse location permission is granted.
     */
    public boolean useLocationInBuildRequest = false;

    /**
     * When non-null, overrides both the normal and the test API server in getRemoteAPIServer.
     */
    private String customRemoteApiServerEndpoint = null;


	/**
	 * When non-null, overrides both vision query endpoints in getVisionServerUrl.
	 */
	private String customVisionQueryServerEndpoint = null;


	/**
	 * Result callback used by syncTagContexts; onError receives a message and the throwable that
	 * caused it.
	 */
	public interface Callback<T>{
		void onSuccess(T elem);
		void onError(String error, Throwable throwable);
	}

	/**
	 * Work submitted through addNewRemoteTask; it receives the task ID whose percentage it must
	 * report in taskPRC.
	 */
	private interface RunnableID {
		void run(int taskID);
	}

	/**
	 * Non-static inner class, so each instance is tied to the controller. The controller's
	 * download callbacks write its fields directly, and the same instance is passed to the
	 * observer repeatedly as a fetch advances.
	 */
	final public class ObserverUpdateInfo {

		public final static int COMPLETED = 0;
		public final static int IN_PROGRESS = 1;

		/**
		 * Defaults to 0, which equals COMPLETED; code that reports intermediate progress sets
		 * IN_PROGRESS explicitly before the first update.
		 */
		int status;
		/**
		 * Starts at 1 rather than 0; values written by the fetch code are on a 0 to 100 scale.
		 */
		private float progress = 1;
		String error = null;
		private Object result = null;
		/**
		 * Filled only when an insertion succeeds, with the remote ID of the inserted context;
		 * cleared again if insertion fails.
		 */
		ArrayList<String> fetchedContexts = new ArrayList<>();

		/**
		 * @return String representing the error message if getStatus() == COMPLETED,
		 *         else null.
		 */
		public String getError() {
			return error;
		}

		/**
		 * @return An ArrayList of the correctly downloaded and inserted models.
		 */
		public ArrayList<String> getFetchedContexts() {
			return fetchedContexts;
		}

		/**
		 * @return An ArrayList of the correctly downloaded and inserted models.
		 * @deprecated use {@link VDARRemoteController.ObserverUpdateInfo#getFetchedContexts()}
		 * 				instead
		 */
		@Deprecated
		public ArrayList<String> getFetchedModels() {
			return fetchedContexts;
		}

		/**
		 * @return Between 0 and 100
		 */
		public float getProgress() {
			return progress;
		}

		/**
		 * @return The result of the requested operation or null
		 * 			if no result is available. The actual class depends of the
		 * 			operation used.
		 */
		Object getResult() {
			return result;
		}

		/**
		 * @return one of the possible status: COMPLETED or IN_PROGRESS.
		 */
		public int getStatus() {
			return status;
		}

		public boolean isCompleted()
		{
			return status == COMPLETED;
		}
	}
	/**
	 * Built-in endpoints for the form-encoded API; getRemoteAPIServer picks between the normal and
	 * test ones.
	 */
	private static final String API_SERVER = "https://ar.sdkvendor.example/api/api.php";
	private static final String TEST_API_SERVER = "https://ar-test.sdkvendor.example/api/api.php";
	/**
	 * Base for sendBeaconData, which appends beacondetection/ and the remote ID.
	 */
	private static final String NEW_API_SERVER = "https://api.sdkvendor.example/api/";
	/**
	 * Bases for syncTagContexts, chosen by the test-server flag alone; the custom endpoint does
	 * not apply to them.
	 */
	private static final String SDK_API_SERVER = "https://sdk.sdkvendor.example";
	private static final String SDK_API_TEST_SERVER = "https://sdk-test.sdkvendor.example";

	/**
	 * Vision query endpoints for performOnlineQuery, chosen in getVisionServerUrl.
	 */
	private static final String VISION_QUERY_SERVER_ENDPOINT = "https://vs.sdkvendor.example/api/v1/query";

	private static final String VISION_QUERY_TEST_SERVER_ENDPOINT = "https://vs-test.sdkvendor.example/api/v1/query";

	/**
	 * Request type codes, sent as the requestType string of ManageRequest requests.
	 */
	private final static int REQUEST_NOTHING = 0;
	private final static int REQUEST_ADD_IMAGE = 1;
	private final static int REQUEST_DELETE_IMAGE = 2;
	private final static int REQUEST_GET_MODEL_PACKAGE = 4;
	private final static int REQUEST_ADD_IMAGE_PACKAGE = 7;
	private final static int REQUEST_GET_ANNOTATIONS_LIST = 8;
	private final static int REQUEST_GET_IMAGE_THUMBNAIL = 9;
	private final static int REQUEST_GET_IMAGE = 12;
	private final static int REQUEST_STATS_MODEL_DETECTED = 17;
	private final static int REQUEST_REGISTER_REMOTE_NOTIFICATION = 15;
	private final static int REQUEST_GET_PARTIAL_MODEL_PACKAGE = 21;
	private final static int REQUEST_DEVICE_INFO_REPORT = 22;
	private final static int REQUEST_STATS_QRCODE_DETECTED = 23;
	private final static int REQUEST_GET_IMAGE_DEVICE_SCREEN = 24;
	private final static int REQUEST_GET_TRACKING_REF_IMAGE = 25;
	private final static int REQUEST_STATS_APPLICATION_RUN_TIME = 26;
	private final static int REQUEST_GET_MODEL_METADATA_FILE = 27;
	private final static int REQUEST_NOTIFICATION_SCRIPT = 28;
	private final static int REQUEST_ADD_JOURNAL_EVENT = 29;
	private final static int REQUEST_CERTIFICATE_SIGNATURE = 18;
    private final static int REQUEST_STARTUP_SCRIPT = 20;

	/**
	 * A parsed server answer is treated as successful only when its status field equals this
	 * value.
	 */
	private final static int ANSWER_OK = 4;

	/**
	 * ERROR_INTERNAL_ERROR is used as the placeholder status before a server answer's status field
	 * has been read.
	 */
	private final static int ERROR_INVALID_ANSWER = 0;
	private final static int ERROR_INVALID_REQUEST = 1;
	private final static int ERROR_NO_RESULT = 2;
	private final static int ERROR_INTERNAL_ERROR = 3;
	private final static int ERROR_IMAGE_NOT_ACCEPTABLE = 5;
	private final static int ERROR_UNAUTHORIZED = 6;

	private final static boolean LOG_ONLINE_QUERY = false;

	private final static int DETECTION_TIME_HIT_THRESHOLD = 15;

	/**
	 * Guarded by synchronizing on the list itself, both when changing it and when iterating it on
	 * the UI thread.
	 */
	private ArrayList<VDARRemoteControllerListener> progressListeners = new ArrayList<>();

	/**
	 * Four fixed threads with an unbounded queue. Each thread stays occupied from the start of a
	 * package download until its lock object is signalled, so at most four package fetches are in
	 * flight and further fetches wait in the queue. Idle threads end after 5000 ms because
	 * core-thread timeout is enabled in the constructor.
	 */
	private final ThreadPoolExecutor downloadTasks = new ThreadPoolExecutor(4,
			4, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

	/**
	 * The futures of the download tasks and insert tasks submitted by this class are appended
	 * here.
	 */
	final ConcurrentLinkedQueue<Future<?>> tasksFutures = new ConcurrentLinkedQueue<>();

	/**
	 * Lock objects whose waiter has been signalled; the waiter removes the entry when it wakes.
	 */
	private final Set<Object> signalledLocks = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());

	// to enforce the serial insertion of the models
	private final ThreadPoolExecutor insertTasks = new ThreadPoolExecutor(1, 1,
			5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

	/**
	 * Written by SyncProgressObserver and handed to progress listeners as the current folder.
	 */
	String currentFolder = null;
	/**
	 * While this is true, a download task waits on the controller's monitor before it issues its
	 * request.
	 */
	boolean downloadSuspended = false;
	/**
	 * Set once a sync has run for at least 30 seconds; reported to listeners with each progress
	 * update.
	 */
	boolean recognitionEnabled = false;
	private boolean useTestServer = false;
	private boolean performingOnlineQuery = false;

	/**
	 * A single ID source for both download tasks and sync tasks, so their taskPRC keys never
	 * collide.
	 */
	AtomicInteger nextTaskID = new AtomicInteger(0);

	/**
	 * Non-null while a sync is running; syncRemoteContextsAsynchronouslyWithPriors refuses a new
	 * sync until updateProgress clears this field on completion.
	 */
	private Observer syncObserver = null;
    /**
     * The info object handed to the sync observer; updateProgress writes its progress and marks it
     * completed.
     */
    ObserverUpdateInfo syncObsInfo = null;
	// keep the progress internally
	ConcurrentHashMap<Integer,Integer> taskPRC = new ConcurrentHashMap<>();

	/**
	 * Throws when the SDK controller isn't started, so getInstance fails and leaves instance null
	 * until a later call made after start-up.
	 */
	private VDARRemoteController() {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"Unable to use remote controller before PixLive SDK is started.");
		}
		// Named threads make download and insert work easy to tell apart in logs and thread dumps.
		downloadTasks.setThreadFactory(new ThreadFactory() {

			@Override
			public Thread newThread(Runnable runnable) {
				Thread t = Executors.defaultThreadFactory().newThread(runnable);
				t.setName("DownloadCtxThread");
				return t;
			}
		});
		// Lets the core threads exit after the 5000 ms keep-alive when idle, so nothing lingers
		// between syncs.
		downloadTasks.allowCoreThreadTimeOut(true);

		insertTasks.setThreadFactory(new ThreadFactory() {

			@Override
			public Thread newThread(Runnable runnable) {
				Thread t = Executors.defaultThreadFactory().newThread(runnable);
				t.setName("InsertCtxThread");
				return t;
			}
		});
		insertTasks.allowCoreThreadTimeOut(true);
	}

	/**
	 * Recomputes the value instead of caching it, so it also notifies listeners and may finish the
	 * current sync as a side effect.
	 */
	public float getProgress() {
		return updateProgress();
	}

	/**
	 * Averages all entries of taskPRC, each one a task's percentage, and scales the result to
	 * 0..100. For example, entries of 90 and 100 give 190 / 200 = 0.95, reported as 95. When the
	 * sum equals size*100, every task is done: the map is cleared and 100 is reported. An empty
	 * map also counts as done (0 == 0), so the NaN from 0/0 is replaced by 1 before it is used.
	 */
	final float updateProgress() {
		float progress = 0;
		boolean completed = true;

        for (Integer value : taskPRC.values()) {
            progress += value;
        }
        float result = progress/(float) (taskPRC.size() * 100);
        completed = progress == taskPRC.size() * 100;
        if(completed)
        {
            taskPRC.clear();
            result = 1;
        }

		// The clamp keeps the result within 0..100 even if an entry falls outside that range.
		progress = result * 100;
		if (progress > 100) {
			progress = 100;
		} else if (progress < 0) {
			progress = 0;
		}

		// Final local variable needed for accessing it from
		// the inner class below.
		final float progressValue = progress;
		// Values are copied into finals because the UI-thread runnable runs later, after this call
		// may already have cleared the sync fields.
		final boolean localRecognitionEnabled = recognitionEnabled;
		if (syncObsInfo != null) {
			syncObsInfo.progress = progressValue;
			if (completed) {
				syncObsInfo.status = ObserverUpdateInfo.COMPLETED;
			}
		}
		final Observer syncObserverLocal = syncObserver;
		final ObserverUpdateInfo syncObsInfoLocal = syncObsInfo;

		// Completion ends the sync: clearing syncObserver lets a new sync start, and the old
		// observer still gets this last update through the captured locals.
		if (completed) {
			syncObserver = null;
			syncObsInfo = null;
		}
        final boolean done = completed;
		// Listeners and the sync observer are always called on the UI thread, with the values
		// captured at the time of this call.
		VDARSDKController.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						synchronized (progressListeners) {
							for (VDARRemoteControllerListener l : progressListeners) {
								l.onSyncProgress(VDARRemoteController.this,
										progressValue, localRecognitionEnabled,
										currentFolder);
							}
						}
						if (syncObserverLocal != null && syncObsInfoLocal!=null) {
							syncObserverLocal.update(VDARRemoteController.this,
									syncObsInfoLocal);
                            // The map is cleared once more after the final observer call, which
                            // drops any task entries added between the first clear and this point.
                            if(done)
                            {
                                taskPRC.clear();
                            }
						}
					}
				});

		// Returns the clamped percentage, or 100 when all tasks are complete.
		return progress;
	}

	/**
	 * Registers the task at 0% before submitting it, then runs r on a download thread and keeps
	 * that thread blocked until signalLock(lockObject) is called from a download or insert
	 * callback. Because r starts its download asynchronously and returns, this wait is what holds
	 * the pool thread for the whole download.
	 */
	private void addNewRemoteTask(final RunnableID r, final Object lockObject) {
        final int currentID = nextTaskID.getAndIncrement();
        taskPRC.put(currentID, 0);
		tasksFutures.add(downloadTasks.submit(new Runnable() {
			@Override
			public void run() {
				r.run(currentID);

                synchronized (lockObject) {
                    try {
						// Wait until the download observer signals that it is done
						while (!signalledLocks.remove(lockObject)) {
							lockObject.wait();
						}
                    } catch (InterruptedException e) {
                        // Ignore -> All is fine
                    }
                }
			}
		}));
	}

	/**
	 * Marks the lock as signalled before notifying, under the lock's monitor, so a waiter that has
	 * not yet reached wait still sees the signal.
	 */
	private void signalLock(Object lockObject) {
		synchronized (lockObject) {
			signalledLocks.add(lockObject);
			lockObject.notify();
		}
	}

	/**
	 * A custom endpoint takes precedence; otherwise the test flag picks between the two built-in
	 * API servers, whatever the SDK's load state.
	 */
	String getRemoteAPIServer() {
		if (customRemoteApiServerEndpoint != null) {
			return customRemoteApiServerEndpoint;
		} else if (!VDARSDKController.getInstance().isLoaded()) {
			return !useTestServer ? API_SERVER : TEST_API_SERVER;
		} else {
			return !useTestServer ? API_SERVER : TEST_API_SERVER;
		}
	}

	/**
	 * Adding the same listener twice has no effect.
	 */
	public void addProgressListener(VDARRemoteControllerListener listener) {
		synchronized (progressListeners) {
			if (!progressListeners.contains(listener)) {
				progressListeners.add(listener);
			}
		}
	}

	public void removeProgressListener(VDARRemoteControllerListener listener) {
		synchronized (progressListeners) {
			progressListeners.remove(listener);
		}
	}

	/**
	 * Wraps a request in a single form parameter named request. Its value is a JSON string
	 * carrying requestMap's entries, device, app and SDK identification, and the API key, with the
	 * payload under reqData. Returns null when the SDK has no API key or when building the JSON
	 * fails. When a data map is given, it is changed in place.
	 */
	private HashMap<String, String> buildRequest(Map<String,Object> requestMap,
			Map<String,Object> data, boolean insertApiKey) {
		String apiKey = VDARSDKController.getInstance().getAPIKey();
		if (apiKey == null) {
			return null;
		}
		// A null payload becomes an empty map, which gets userLang and is sent as a JSON object.
		if (data == null) {
			data = new HashMap<>();
		}

		try {
			JSONObject json = new JSONObject(requestMap);
			json.put("clientID",
					"android/" + PlatformHelper.getDeviceUUID());
			json.put("osVersion",
					"android" + "/" + Build.VERSION.CODENAME + "/"
							+ Build.VERSION.RELEASE);
			json.put("deviceType", "android/"
					+ PlatformHelper.getDeviceModel());
			json.put("remoteAppID", "android/" + PlatformHelper.getAppID());
			json.put("remoteAppVersion", PlatformHelper.getAppVersion());
			json.put("sdkVersion", VDARSDKController.getSDKVersion());
			json.put("remoteAPIKey", apiKey);
			json.put("apiVersion", String.valueOf(API_VERSION));

			// A payload of exactly one entry with an empty key counts as raw data. For example,
			// the image fetch passes {"": remoteID}, so reqData becomes the ID string itself.
			// Every other payload gains userLang.
			if(data.size()!=1 ||
					(data.size()==1 && data.entrySet().iterator()
							.next().getKey().length()!=0))
			{
				// Only add the user language when it's not exactly one element data
				// with an empty string as key
				// Otherwise, we do have raw data
				data.put("userLang",PlatformHelper.getPhoneLanguage());
			}
            // The insertApiKey parameter gates only the location fields; the API key is added
            // above in every case. Location is added only when useLocationInBuildRequest is also
            // on and either fine or coarse location permission is granted.
            if(insertApiKey && useLocationInBuildRequest) {
                PackageManager pm = VDARSDKController.getAndroidActivity().getPackageManager();
                if (pm.checkPermission("android.permission.ACCESS_FINE_LOCATION",
                        VDARSDKController.getAndroidActivity().getPackageName()) ==
                        PackageManager.PERMISSION_GRANTED ||
                        pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                                VDARSDKController.getAndroidActivity().getPackageName()) ==
                                PackageManager.PERMISSION_GRANTED) {
                    Location l = VDARSDKController.getInstance().getLocalizationManager().getCurrentBestLocationEstimate();
                    // When there is no location estimate, no coordinates are sent and no error is
                    // raised.
                    if (l != null) {
                        data.put("latitude", l.getLatitude());
                        data.put("longitude", l.getLongitude());
                        if (l.hasAccuracy()) {
                            data.put("precision", l.getAccuracy());
                        }
                    }
                }
            }

			// If the data provided in the request is not JSON, set it as is
			if (data.size() == 1
					&& data.entrySet().iterator().next().getKey().length() == 0) {
				// Raw data: the single value is sent as it is. This test is repeated after the
				// location step, so a one-entry raw payload stays raw only if no location entries
				// were added.
				json.put("reqData", data.entrySet().iterator().next().getValue());
			} else {
				json.put("reqData", new JSONObject(data));
			}
			
			HashMap<String, String> ret = new HashMap<String, String>();
			ret.put("request", json.toString());
			return ret;

		} catch (JSONException e) {
			VDARSDKController.log(Log.ERROR, TAG,
					"Error while building the request:");
			VDARSDKController.log(Log.ERROR, TAG, Log.getStackTraceString(e));
			return null;
		}
	}

	/**
	 * Parses with formatter's pattern in GMT and returns whole seconds since the epoch, dropping
	 * the milliseconds by integer division.
	 */
	final long parseDate(String s) throws ParseException {
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		return formatter.parse(s).getTime() / 1000;
	}

	/**
	 * Prefers the app's external files directory remoteTemp and falls back to the internal cache
	 * directory when external storage is unavailable. Returns null if the file can't be created,
	 * which fetchRemoteModelAsynchronously reports as the device running out of space.
	 */
	private File createTempFile() {
		File dir = VDARSDKController.getAndroidActivity().getExternalFilesDir(
				"remoteTemp");
		if (dir == null) {
			dir = VDARSDKController.getAndroidActivity().getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tmpFile = null;
		try {
			tmpFile = File.createTempFile("fetchmodel", ".dat", dir);
		} catch (IOException e) {
			VDARSDKController.log(Log.ERROR, TAG,
					"Error while creating temporary file for context download:");
			VDARSDKController.log(Log.ERROR, TAG, Log.getStackTraceString(e));
			return null;
		}
		return tmpFile;
	}

	/**
	 * Only forwards to syncRemoteContextsAsynchronouslyWithPriors and drops its return value.
	 */
	@Deprecated
	public void sycnRemoteModelsAsynchronouslyWithPriors(ArrayList<VDARPrior> priors, Observer o){
		syncRemoteContextsAsynchronouslyWithPriors(priors, o);
	}

	/**
	 * Sends every context ID known to the SDK, plus the requested tags, to the context-tag mapping
	 * endpoint, then installs the returned tag-to-contexts map in the ContextController. Results
	 * arrive through callback; a null callback is replaced by a no-op one so the code below can
	 * call it unconditionally.
	 */
	public void syncTagContexts(List<String> contextTags, Callback<Void> callback){
		if(callback==null){
			callback = new Callback<Void>() {
				@Override
				public void onSuccess(Void elem) {

				}

				@Override
				public void onError(String error, Throwable throwable) {
				}
			};
		}
		final Callback<Void> cb = callback;
		ArrayList<String> contextIDs = VDARSDKController.getInstance().getAllContextIDs();
		JSONObject data = new JSONObject();
		try {
			data.put("contexts", new JSONArray(contextIDs));
			data.put("tags",new JSONArray(contextTags));
		} catch (JSONException e) {
			cb.onError("Error creating JSON post data",e);
			return;
		}
		// This endpoint follows only the test-server flag; custom endpoints set on this controller
		// do not apply to it.
		String apiServer = isUsingRemoteTestServer() ? SDK_API_TEST_SERVER : SDK_API_SERVER;
		apiServer+="/v1/context-tag/mapping";
		URL url;
		try {
			url = new URL(apiServer);
		} catch (MalformedURLException e) {
			VDARSDKController.log(Log.ERROR,TAG,"Error getting context-tag mapping due to " +
					"bad server URL");
			cb.onError("Error getting context-tag mapping due to bad server URL",e);
			return;
		}
		VDARDownload.createDownloader(url,data.toString(),new Observer(){

			@Override
            public void update(final Observable o, Object arg) {
                VDARDownload downloader = (VDARDownload) o;

                // Status 2 with content is parsed, and statuses 3 and 4 are reported as errors.
                // Any other status, including 2 without content, is ignored, so the callback is
                // not called for it.
                if (downloader.getStatus() == 2 && downloader.getContent() != null) {
					StringVectorStringUnorderedMap mapObj = new StringVectorStringUnorderedMap();
					try {
                        // The expected answer is an array of objects, each with tagName and a
                        // contexts array of IDs. Any missing field aborts the whole mapping
                        // through onError, and nothing is installed.
                        JSONArray tagMappingArr = new JSONArray(downloader.getContentAsString());
                        for(int i=0;i<tagMappingArr.length();i++)
						{
							JSONObject elemJson = tagMappingArr.getJSONObject(i);
							String tag = elemJson.getString("tagName");
							JSONArray contextsArr = elemJson.getJSONArray("contexts");
							StringVector vecObj = new StringVector();
							vecObj.reserve(contextsArr.length());
							for(int j=0;j<contextsArr.length();j++)
							{
								vecObj.add(contextsArr.getString(j));
							}
							mapObj.set(tag, vecObj);
						}
					} catch (JSONException e) {
						cb.onError("Error parsing server response",e);
						return;
					}

					ContextController contextController =
							ContextController.getInstance();
					// The mapping is installed, and success reported, only when the native
					// ContextController exists.
					if (contextController != null) {
						contextController.setTagContextMapping(mapObj);
						cb.onSuccess(null);
					}else{
						cb.onError("ContextController is null",
								new NullPointerException());
						return;
					}

                } else if (downloader.getStatus() == 3
						|| downloader.getStatus() == 4) {
					cb.onError(downloader.getErrorMessage(),
							new RuntimeException("Error downloading context-tag mapping"));
				}
			}
		});
	}
	/**
	 * Starts a sync unless one is already running, in which case it returns false at once. The
	 * request is a QueryRequest that carries the priors as JSON. Proximity, beacon and vision
	 * sensors are stopped and blocked from starting, and SyncRequestObserver takes over the
	 * response. Returns true once the download has been started.
	 */
	public boolean syncRemoteContextsAsynchronouslyWithPriors(
				List<VDARPrior> priors, Observer o) {
		// This check is the single-sync guard; the field is cleared by updateProgress on
		// completion, or below on a bad URL.
		if(syncObserver!=null){
			return false;
		}


		HashMap<String,Object> map = new HashMap<>();
		map.put("classType", "QueryRequest");

		ArrayList<VDARPrior> query_priors = new ArrayList<>();
		JSONArray jsonPriors = new JSONArray();

		boolean appPriorFound = false;

		if (priors != null){
			query_priors.addAll(priors);
			for (VDARPrior p : priors){
				if (p instanceof VDARApplicationPrior){
					appPriorFound = true;
				}
				// A prior whose JSON cannot be parsed is left out of the request without an error.
				try{
					JSONObject priorDesc = new JSONObject(p.getPriorData().toJSONString());
					jsonPriors.put(priorDesc);
				}catch(JSONException e){
					/*Filter bad priors*/
				}
			}

		}
		// If the caller supplied no VDARApplicationPrior, a default one is added to the request.
		if (!appPriorFound){
			query_priors.add(new VDARApplicationPrior());
			VDARApplicationPrior prior = new VDARApplicationPrior();
			try{
				JSONObject priorDesc = new JSONObject(prior.getPriorData().toJSONString());
				jsonPriors.put(priorDesc);
			}catch(JSONException e){
				/*Filter bad priors*/
			}
		}
		// Set before the URL check so the failure path below can notify this same observer before
		// clearing it.
		this.syncObserver = o;

		map.put("priors", jsonPriors);

		// The location flag is on here, so coordinates may be attached when
		// useLocationInBuildRequest allows.
		HashMap<String, String> params = buildRequest(map, null, true);
		final URL url;
		try {
			url = new URL(getRemoteAPIServer());
		} catch (MalformedURLException e) {
			VDARSDKController
			.log(Log.ERROR, TAG,
					"Error while syncing remote contexts due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
			ObserverUpdateInfo info = new ObserverUpdateInfo();
			info.status = ObserverUpdateInfo.COMPLETED;
			info.error = "Error while fetching remote context due to bad remote API server URL.";
			this.syncObserver.update(this, info);
			this.syncObserver = null;
			return false;
		}

		final AbstractSensorController proximityController = SensorController
				.getInstance().getControllerForSensorType(
						com.ixtanix.android.vdarsdk.jni.Sensor.SensorType.PROXIMITY);
		final AbstractSensorController vidibeaconController = SensorController
				.getInstance().getControllerForSensorType(
						com.ixtanix.android.vdarsdk.jni.Sensor.SensorType.VIDIBEACON);
		final AbstractSensorController visionController = SensorController
				.getInstance()
				.getControllerForSensorType(com.ixtanix.android.vdarsdk.jni.Sensor.SensorType.VISION);

		// Each available sensor is stopped and blocked from restarting; the same controllers are
		// passed to SyncRequestObserver below.
		if (proximityController != null) {
			proximityController.setBlockStarting(true);
			proximityController.stopProcessing();
		}

		if (vidibeaconController != null) {
			vidibeaconController.setBlockStarting(true);
			vidibeaconController.stopProcessing();
		}

		if (visionController != null) {
			visionController.setBlockStarting(true);
			visionController.stopProcessing();
		}

		// The sync itself is a task at 1%. It must be in taskPRC before updateProgress runs,
		// because an empty map would count as all done and clear the observer just set. With only
		// this entry, updateProgress reports 1 / 100 = 1% and keeps the sync IN_PROGRESS.
		final int taskID = nextTaskID.getAndIncrement();
        taskPRC.put(taskID,1);

		// syncObsInfo starts at 0% and in progress; updateProgress then overwrites its progress
		// with the global figure.
		syncObsInfo = new ObserverUpdateInfo();
		syncObsInfo.progress = 0f;
		syncObsInfo.status = ObserverUpdateInfo.IN_PROGRESS;

		updateProgress();

		// Start time in milliseconds, captured before the request is issued and handed to
		// SyncRequestObserver.
		final Long startTime = System.currentTimeMillis();
		VDARDownload.createDownloader(url, params, null,
				new SyncRequestObserver(this,startTime,proximityController,vidibeaconController,visionController,taskID));
		return true;
	}

	/**
	 * Requests one image of a remote model and passes the raw downloaded bytes to the observer as
	 * its result. The ID is sent as raw data under an empty key, so reqData is the ID string and
	 * no location is added.
	 */
	void fetchRemoteModelImageAsynchronously(String remoteID, VDARModelImageType type, final Observer o) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}

		HashMap<String,Object> map = new HashMap<>();
		map.put("", remoteID);
		HashMap<String,Object> map2 = new HashMap<>();
		map2.put("classType", "ManageRequest");

		// The normal image type maps to the device-screen request code, not to REQUEST_GET_IMAGE.
		switch (type) {
		case VDAR_IMAGE_NORMAL:
			map2.put("requestType", String.valueOf(REQUEST_GET_IMAGE_DEVICE_SCREEN));
			break;
		case VDAR_IMAGE_THUMBNAIL:
			map2.put("requestType", String.valueOf(REQUEST_GET_IMAGE_THUMBNAIL));
			break;
		case VDAR_IMAGE_TRACKING:
			map2.put("requestType", String.valueOf(REQUEST_GET_TRACKING_REF_IMAGE));
			break;
		}

		HashMap<String, String> params = buildRequest(map2, map, false);
		final ObserverUpdateInfo obsInfo = new ObserverUpdateInfo();
		obsInfo.status = ObserverUpdateInfo.IN_PROGRESS;
		URL url;
		try {
			url = new URL(getRemoteAPIServer());
			VDARDownload.createDownloader(url, params, null, new Observer() {
						@Override
						public void update(Observable o2, Object arg1) {
							VDARDownload dl = (VDARDownload) o2;
							// Status 2 hands over the body, status 0 forwards the downloader's
							// progress, and statuses 3 or 4 complete with an error.
							if (dl.getStatus() == 2) {
								byte[] data = dl.getContent();
								obsInfo.status = ObserverUpdateInfo.COMPLETED;								
								obsInfo.result = data;
								o.update(VDARRemoteController.this, obsInfo);
							}
							else if(dl.getStatus() == 0){
								if (o != null) {
									float progress = dl.getProgress();
									obsInfo.progress = progress;
									o.update(VDARRemoteController.this, obsInfo);
								}
							}
							 else if (dl.getStatus() == 3
											|| dl.getStatus() == 4) {
								if (o != null) {
									obsInfo.status = ObserverUpdateInfo.COMPLETED;
									obsInfo.error = Translator.translate(
											"Error while getting the model image thumbnail: Invalid image.");
									o.update(VDARRemoteController.this, obsInfo);
								}
								
							}
						}
					});
		} catch (MalformedURLException e) {
			VDARSDKController
					.log(Log.ERROR, TAG,
							"Error while fetching remote context due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
			// A bad URL completes the observer at once with an error instead of throwing.
			obsInfo.status = ObserverUpdateInfo.COMPLETED;
			obsInfo.error = "Error while fetching remote context due to bad remote API server URL.";
			o.update(this, obsInfo);
		}
	}
	/**
	 * Posts a detection message for remoteID to the beacon endpoint as plain form fields, without
	 * buildRequest, so no API key or device identification is sent. There is no observer; only
	 * failures are logged.
	 */
	void sendBeaconData(String msg, String remoteID){
		String apiServer = NEW_API_SERVER+"beacondetection/"+remoteID;
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}
		HashMap<String,String> data = new HashMap<>();
		long l = new Date().getTime();
		// The date is sent as whole seconds since the epoch.
		data.put("date",""+(l / 1000));
		data.put("msg",msg);
		final URL url;
		try {
			url = new URL(apiServer);
			ObserverUpdateInfo obsInfo = new ObserverUpdateInfo();
			VDARDownload.createDownloader(url, data, null, new Observer() {
						@Override
						public void update(Observable o2, Object arg1) {
							VDARDownload dl = (VDARDownload) o2;
							if (dl.getStatus() == 3
									|| dl.getStatus() == 4) {
								VDARSDKController.log(Log.ERROR, TAG,
										"Unable to send beacon data: " + dl.getErrorMessage());
							}
						}
					});
		} catch (MalformedURLException e) {
			VDARSDKController
					.log(Log.ERROR, TAG,
							"Error while sending beacon data due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
		}
	}

	/**
	 * Downloads one named metadata file of a remote model straight into file. The observer gets
	 * progress updates and a final COMPLETED update with no result.
	 */
	void fetchModelFileAsynchronously(String remoteID, String filename,
			final File file, final Observer o) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}		
		HashMap<String,Object> map = new HashMap<>();
		map.put("remoteID", remoteID);
		map.put("filename", filename);
		HashMap<String,Object> map2 = new HashMap<>();
		map2.put("classType", "ManageRequest");
		map2.put("requestType", String.valueOf(REQUEST_GET_MODEL_METADATA_FILE));

		HashMap<String, String> params = buildRequest(map2, map, false);
		final ObserverUpdateInfo obsInfo = new ObserverUpdateInfo();
		obsInfo.status = ObserverUpdateInfo.IN_PROGRESS;
		URL url;
		try {
			url = new URL(getRemoteAPIServer());
			VDARDownload.createDownloader(url, params, file, new Observer() {
						@Override
						public void update(Observable o2, Object arg1) {
							VDARDownload dl = (VDARDownload) o2;
							// Status 2 means the file has been written; the observer only learns
							// that the request completed.
							if (dl.getStatus() == 2) {
								// Everything fine
								if (o != null) {
									obsInfo.status = ObserverUpdateInfo.COMPLETED;
									obsInfo.result = null;
									obsInfo.error = dl.getErrorMessage();
									o.update(VDARRemoteController.this, obsInfo);
								}
							} else if (dl.getStatus() == 0) {
								if (o != null) {
									float progress = dl.getProgress();
									obsInfo.progress = progress;
									o.update(VDARRemoteController.this, obsInfo);
								}

							} else {
								if (dl.getStatus() == 3
										|| dl.getStatus() == 4) {
									if (o != null) {
										obsInfo.status = ObserverUpdateInfo.COMPLETED;
										obsInfo.error = Translator
												.translate("Error while downloading some of the content.")
												+ " "
												+ dl.getErrorMessage();
										o.update(VDARRemoteController.this,
												obsInfo);
									}
								}
							}
						}
					});
		} catch (MalformedURLException e) {
			VDARSDKController
					.log(Log.ERROR, TAG,
							"Error while fetching remote context due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
			obsInfo.status = ObserverUpdateInfo.COMPLETED;
			obsInfo.error = "Error while fetching remote context due to bad remote API server URL.";
			o.update(this, obsInfo);
		}
	}

	/**
	 * Fetch the specified model from the remote server, notify the observer o
	 * when finished.
	 * 
	 * @param remoteID
	 * @param o
	 */
	public void fetchRemoteModelAsynchronously(String remoteID, final Observer o) {
		fetchRemoteModelAsynchronously(remoteID, o, false);
	}

	/**
	 * Fetch the specified model from the remote server, notify the observer o
	 * when finished.
	 * 
	 * @param remoteID
	 * @param o
	 */
	final void fetchRemoteModelAsynchronously(final String remoteID,
			final Observer o, final boolean needLoc) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}

        // One lock object per fetch ties the download thread in addNewRemoteTask to the callbacks
        // below. Every path that ends the download must call signalLock on it, or that pool thread
        // stays blocked.
        final Object lockObject = new Object();

		addNewRemoteTask(new RunnableID() {

			
			@Override
			public void run(final int taskID) {
				// Honors downloadSuspended by waiting on the controller's monitor, rechecking the
				// flag after each wakeup or interrupt. The pool thread stays occupied during this
				// wait.
				synchronized (VDARRemoteController.this) {
					while (downloadSuspended) {
						try {
							VDARRemoteController.this.wait();
						} catch (InterruptedException e) {
						}
					}
				}
				VDARSDKController.log(Log.INFO, TAG, "Starting to download context " + remoteID + "...");
				HashMap<String,Object> fetchPackageRequestMap = new HashMap<>();
				HashMap<String,Object> idMap = new HashMap<>();
				idMap.put("id", remoteID);
				fetchPackageRequestMap.put("classType", "ManageRequest");
				fetchPackageRequestMap.put("requestType",
						String.valueOf(REQUEST_GET_MODEL_PACKAGE));
				// The location flag is on here, so package requests may carry coordinates.
				final HashMap<String, String> params = buildRequest(
						fetchPackageRequestMap, idMap, true);

				final ObserverUpdateInfo obsInfo = new ObserverUpdateInfo();
				obsInfo.status = ObserverUpdateInfo.IN_PROGRESS;

				final File output = createTempFile();
				// Without a temp file the fetch ends at once: the task is marked 100% and the lock
				// is signalled so the pool thread is released.
				if (output == null) {
					if (o != null) {
						obsInfo.status = ObserverUpdateInfo.COMPLETED;
						obsInfo.error = "Unable to create temporary file for context download. It seems that the device is running out of space.";
						o.update(VDARRemoteController.this, obsInfo);
					}
					taskPRC.put(taskID, 100);
					updateProgress();
					signalLock(lockObject);
					return;
				}

				URL url;
				try {
					url = new URL(getRemoteAPIServer());
				} catch (MalformedURLException e) {
					VDARSDKController
							.log(Log.ERROR, TAG,
									"Error while fetching remote context due to bad remote API server URL:");
					VDARSDKController.log(Log.ERROR, TAG,
							Log.getStackTraceString(e));
					obsInfo.status = ObserverUpdateInfo.COMPLETED;
					obsInfo.error = "Error while fetching remote context due to bad remote API server URL.";
					if (o != null) {
						o.update(VDARRemoteController.this, obsInfo);
					}
					taskPRC.put(taskID, 100);
					updateProgress();
					signalLock(lockObject);
					return;
				}

				VDARDownload.createDownloader(url, params, output,
						new Observer() {
							@Override
							public void update(Observable o2, Object arg1) {
								final VDARDownload dl = (VDARDownload) o2;
								// Status 2 means the package is on disk: the task moves to 90% and
								// insertion is queued on the single insert thread. The download
								// lock is signalled right after queueing, so the download thread
								// is freed without waiting for the insertion.
								if (dl.getStatus() == 2) {
									obsInfo.progress = 90;
                                    taskPRC.put(taskID, 90);
                                    updateProgress();

									VDARSDKController.log(Log.INFO, TAG, "Context " + remoteID + " downloaded. Inserting...");

									if (o != null) {
										o.update(VDARRemoteController.this,obsInfo);
									}

									// Insertions run one at a time: the insert thread blocks on o5
									// until this context's completion handler or failure path
									// signals it, so the next queued insertion cannot start
									// earlier.
									tasksFutures
											.add(insertTasks
													.submit(new Runnable(){

														@Override
														public void run() {
															try {
																final Object o5 = new Object();
																boolean addSuccess = ContextController
																		.getInstance()
																		.addContext(
																		output.getAbsolutePath(),
																		remoteID,
																		new Runnable() {
																			// Completion handler
																			@Override
																			public void run() {
																				// Completion handler run by addContext: it removes
																				// the temp file, completes the observer with this
																				// remote ID in fetchedContexts, marks the task 100%
																				// and wakes the waiting insert thread.
																				output.delete();

																				VDARSDKController.log(Log.INFO, TAG, "Context " + remoteID + " downloaded and inserted.");

																				obsInfo.progress = 100;
																				if (o != null) {
																					obsInfo.status = ObserverUpdateInfo.COMPLETED;

																					obsInfo.fetchedContexts.add(remoteID);
																					o.update(VDARRemoteController.this,obsInfo);
																				}

                                                                                // Only at this point does the task count as complete
                                                                                // in updateProgress's average.
                                                                                taskPRC.put(taskID, 100);
                                                                                updateProgress();

                                                                                // Notify that the processing is done
                                                                                // Necessary for the wait below
                                                                                synchronized (o5) {
																					// The same signalled-set handshake as signalLock,
																					// written inline; it covers a handler that runs
																					// before the insert thread reaches wait.
																					signalledLocks.add(o5);
																					o5.notify();
																				}
																			}
                                                                        });


                                                                // For rendering thread
                                                                if (SDKController.getInstance().getCurrentApplicationState() !=
                                                                        SDKController.ApplicationState.ACTIVE_IN_FOREGROUND_AR_VIEW_SHOWN) {
                                                                    // When the AR view isn't shown in the foreground,
                                                                    // RenderingEngine.runFor(1000) is queued on the
                                                                    // rendering thread.
                                                                    VDARSDKController.getInstance().runInRenderingThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            RenderingEngine.getInstance().runFor(1000);
                                                                        }
                                                                    });
                                                                }

                                                                // When insertion fails, this path deletes the file,
                                                                // reports the error and signals o5 itself so the
                                                                // wait below ends.
                                                                if (!addSuccess) {
																	output.delete();
                                                                    VDARSDKController.log(Log.ERROR, TAG, "Error while inserting context " + remoteID);
																	obsInfo.progress = 100;
																	if (o != null) {
																		obsInfo.status = ObserverUpdateInfo.COMPLETED;
																		// An empty list is what SyncProgressObserver reads
																		// as a failed fetch.
																		obsInfo.fetchedContexts.clear();
																		obsInfo.error = Translator
																				.translate("Unable to insert model: ")
																				+ "Internal error";
																		o.update(
																				VDARRemoteController.this,
																				obsInfo);
																	}

                                                                    taskPRC.put(taskID, 100);
                                                                    updateProgress();
                                                                    signalLock(o5);
																}
                                                                // Wait self notification
                                                                // i.e. completion handler execution
                                                                synchronized (o5) {
																	try {
																		while (!signalledLocks.remove(o5)) {
																			o5.wait();
																		}
																	} catch (InterruptedException e) {
																		// Ignore -> All is fine
																	}
																}

                                                            } catch (RuntimeException e) {
                                                                // A RuntimeException from the insertion path reports
                                                                // its message, marks the task done and skips the o5
                                                                // wait.
                                                                output.delete();
                                                                if (o != null) {
                                                                    obsInfo.status = ObserverUpdateInfo.COMPLETED;
                                                                    obsInfo.error = Translator
                                                                            .translate("Unable to insert model: ")
                                                                            + e.getMessage();
                                                                    o.update(
                                                                            VDARRemoteController.this,
                                                                            obsInfo);
                                                                }
                                                                taskPRC.put(taskID, 100);
                                                                updateProgress();

															}


														}
													}));
                                    signalLock(lockObject);
                                } else if (dl.getStatus() == 0) {
                                    // Download progress is split two ways: the observer sees
                                    // 0..90, leaving room for the insertion step, while taskPRC
                                    // gets 95% of the raw value. For example, 50 gives obsInfo 45
                                    // and taskPRC (int)47.5 = 47.
                                    float progress = dl.getProgress();
                                    obsInfo.progress = progress / 100.0f * 90.0f;
                                    if (o != null) {
                                        o.update(VDARRemoteController.this,obsInfo);
                                    }

                                    taskPRC.put(taskID, (int)(progress*0.95));
                                    updateProgress();
								}
								 else {
									// Statuses 3 and 4 end the fetch with an error, mark the task
									// 100% and signal the lock; any other status changes nothing.
									if (dl.getStatus() == 3
											|| dl.getStatus() == 4) {
										if (o != null) {
											obsInfo.status = ObserverUpdateInfo.COMPLETED;
											obsInfo.error = Translator
													.translate("Error while downloading some of the content.")
													+ " " + dl.getErrorMessage();
											if (o != null) {
												o.update(
														VDARRemoteController.this,
														obsInfo);
											}
										}
                                        taskPRC.put(taskID, 100);
                                        updateProgress();
                                        signalLock(lockObject);
									}
								}
							}
						});
			}
		}, lockObject);

	}

	/**
	 * Sends a device report string. When the answer's status is ANSWER_OK, it completes the
	 * observer with the answer's data field as a string.
	 */
	void sendDeviceReport(String report, final Observer o) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}
		HashMap<String,Object> map2 = new HashMap<>();
		HashMap<String,Object> map = new HashMap<>();
		map.put("report", report);
		map2.put("classType", "ManageRequest");
		map2.put("requestType", String.valueOf(REQUEST_DEVICE_INFO_REPORT));
		HashMap<String, String> params = buildRequest(map2, map, true);

		final URL url;
		try {
			url = new URL(getRemoteAPIServer());

			final ObserverUpdateInfo obsInfo = new ObserverUpdateInfo();
			VDARDownload.createDownloader(url, params, null, new Observer() {
				@Override
				public void update(Observable o2, Object arg1) {
					VDARDownload dl = (VDARDownload) o2;
					if (dl.getStatus() == 2) {
						JSONObject answerJSON = null;
						String resp = dl.getContentAsString();
						try {
							// An unparsable body completes the observer with a generic bad-answer
							// error.
							answerJSON = new JSONObject(resp);
						} catch (JSONException e) {
							// Invalid JSON
							VDARSDKController.log(Log.ERROR, TAG,
									"Error while sending device report due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));

							if (o != null) {
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								obsInfo.error = "Server bad answer";
								o.update(VDARRemoteController.this, obsInfo);
							}

							return;
						}
						// Starts as an error value so a missing status can't pass as success; the
						// catch below returns in that case anyway.
						int status = ERROR_INTERNAL_ERROR;
						try {
							status = answerJSON.getInt("status");
						} catch (Exception e) {
							VDARSDKController.log(Log.ERROR, TAG,
									"Error while sending device report due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));

							if (o != null) {
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								obsInfo.error = "Server bad answer";
								o.update(VDARRemoteController.this, obsInfo);
							}
							return;
						}
						if (status != ANSWER_OK) {
							try {
								VDARSDKController.log(
										Log.ERROR,
										TAG,
										"Error while sending device report due to a bad answer of the server: The server returned "
												+ status
												+ ", "
												+ answerJSON.get("error"));
								if (o != null) {
									obsInfo.status = ObserverUpdateInfo.COMPLETED;
									// The server's error field becomes the observer's error; a
									// missing field falls through to the JSONException branch.
									obsInfo.error = (String) answerJSON
											.get("error");
									o.update(VDARRemoteController.this, obsInfo);
								}
							} catch (JSONException e) {
								if (o != null) {
									obsInfo.status = ObserverUpdateInfo.COMPLETED;
									obsInfo.error = "Server bad answer";
									o.update(VDARRemoteController.this, obsInfo);
								}
							}
						} else {

							if (o != null) {
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								obsInfo.error = null;
								try {
									// A missing data field leaves result null while still
									// reporting success.
									obsInfo.result = answerJSON.get("data").toString();
								} catch (JSONException e) {

								}
								o.update(VDARRemoteController.this, obsInfo);
							}
						}
					} else {
						if (dl.getStatus() == 3
								|| dl.getStatus() == 4) {
							VDARSDKController.log(Log.ERROR, TAG,
									"Unable to send device report: " + dl.getErrorMessage());
							if (o != null) {
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								obsInfo.error = dl.getErrorMessage();
								o.update(VDARRemoteController.this, obsInfo);
							}
						}
					}
				}
			});
		} catch (MalformedURLException e) {
			// On a bad URL this method only logs; the observer is not notified.
			VDARSDKController
					.log(Log.ERROR, TAG,
							"Error while sending device report due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
		}

	}

	/**
	 * Fetches the script for a notification and completes the observer with the data string when
	 * the answer's status is 4, the ANSWER_OK value.
	 */
	void fetchNotificationScriptAsynchronously(String notification,
			final Observer o) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}

		HashMap<String,Object> map = new HashMap<>();
		map.put("classType", "ManageRequest");
		map.put("requestType", String.valueOf(REQUEST_NOTIFICATION_SCRIPT));
		HashMap<String, Object> mapData = new HashMap<>();
		mapData.put("notification", notification);
		HashMap<String, String> requestHash = buildRequest(map, mapData, true);

		URL url;
		final ObserverUpdateInfo obsInfo = new ObserverUpdateInfo();
		try {
			url = new URL(getRemoteAPIServer());
			VDARDownload.createDownloader(url, requestHash, null,
					new Observer() {
						@Override
						public void update(Observable o2, Object arg1) {
							VDARDownload dl = (VDARDownload) o2;
							if (dl.getStatus() == 2) {
								JSONObject json;
								try {
									json = new JSONObject(
											dl.getContentAsString());

									JSONObject row = (JSONObject) json;

									// Get the status
									int status = 0;
									try {
										// A missing or non-integer status stays 0 and is handled
										// as a server error.
										status = row.getInt("status");
									} catch (Exception e) {
										status = 0;
										// Consider the absence of a status
										// message as an error
									}
									String data = null;
									try {
										// A missing or non-string data field becomes null, which
										// still counts as success when status is 4.
										data = (String) row.get("data");
									} catch (Exception e) {
										data = null;
									}
									if (status == 4) {
										obsInfo.status = ObserverUpdateInfo.COMPLETED;
										obsInfo.result = data;
										o.update(VDARRemoteController.this,
												obsInfo);
									} else {
										// If problem notify the developer
										VDARSDKController
												.log(Log.ERROR,
														TAG,
														"Error from the server while fetching the notification script: "
																+ status);
										VDARSDKController.log(Log.VERBOSE, TAG,
												"Answer: " + dl.getContent());
										obsInfo.status = ObserverUpdateInfo.COMPLETED;
										obsInfo.error = "Error from the server while fetching notification script: "
												+ status;
										if (o != null) {
											o.update(VDARRemoteController.this,
													obsInfo);
										}
									}
								} catch (JSONException e) {
									// If problem notify the developer
									VDARSDKController
											.log(Log.ERROR,
													TAG,
													"Bad server answer from server for notification script fetching (not JSON compliant):");
									VDARSDKController.log(Log.ERROR, TAG,
											Log.getStackTraceString(e));
									Log.d(TAG, dl.getContentAsString());

									obsInfo.error = "Bad server answer from server for notification script fetching";
									obsInfo.status = ObserverUpdateInfo.COMPLETED;
									if (o != null) {
										o.update(VDARRemoteController.this,
												obsInfo);
									}

								}
							} else if (dl.getStatus() == 3
									|| dl.getStatus() == 4) {
								if (o != null) {
									VDARSDKController
											.log(Log.ERROR,
													TAG,
													"Unable to get notification script: "
															+ dl.getErrorMessage());
									obsInfo.error = "Unable to fetch notification script: "
											+ dl.getErrorMessage();
									obsInfo.status = ObserverUpdateInfo.COMPLETED;
									if (o != null) {
										o.update(VDARRemoteController.this,
												obsInfo);
									}

								}
							}
						}
					});
		} catch (MalformedURLException e) {
			VDARSDKController
					.log(Log.ERROR, TAG,
							"Error while fetching notification script due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
			obsInfo.status = ObserverUpdateInfo.COMPLETED;
			obsInfo.error = "Error while fetching notification script due to bad remote API server URL.";
			if (o != null) {
				o.update(this, obsInfo);
			}
		}

	}

	/**
	 * Fire-and-forget detection statistic for a context; answers are checked only to log errors.
	 */
	void sendDetectionHitForModel(String remoteID) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}


		HashMap<String,Object> map2 = new HashMap<>();
		HashMap<String,Object> map = new HashMap<>();
		map.put("publicID", remoteID);
		map2.put("classType", "ManageRequest");
		map2.put("requestType", String.valueOf(REQUEST_STATS_MODEL_DETECTED));
		HashMap<String, String> params = buildRequest(map2, map, true);

		final URL url;
		try {
			url = new URL(getRemoteAPIServer());

			VDARDownload.createDownloader(url, params, null, new Observer() {
				@Override
				public void update(Observable o, Object arg1) {
					VDARDownload dl = (VDARDownload) o;
					if (dl.getStatus() == 2) {
						JSONObject answerJSON = null;
						String resp = dl.getContentAsString();
						try {
							answerJSON = new JSONObject(resp);
						} catch (JSONException e) {
							// Invalid JSON
							VDARSDKController.log(Log.ERROR, TAG,
									"Error while sending hit due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							return;
						}
						int status = ERROR_INTERNAL_ERROR;
						try {
							status = answerJSON.getInt("status");
						} catch (Exception e) {
							VDARSDKController.log(Log.ERROR, TAG,
									"Error while sending hit due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							return;
						}
						// Non-OK answers are logged together with the server's error field; a
						// failure to read that field is ignored.
						if (status != ANSWER_OK) {
							try {
								VDARSDKController.log(
										Log.ERROR,
										TAG,
										"Error while sending hit due to a bad answer of the server: The server returned "
												+ status
												+ ", "
												+ answerJSON.get("error"));

							} catch (JSONException e) {
							}
						}
					} else {
						if (dl.getStatus() == 3
								|| dl.getStatus() == 4) {
							VDARSDKController.log(Log.ERROR, TAG,
									"Unable to send context detection hit: " + dl.getErrorMessage());
						}
					}
				}
			});
		} catch (MalformedURLException e) {
			VDARSDKController.log(Log.ERROR, TAG,
					"Error while sending context hit due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
		}

	}

	/**
	 * Fire-and-forget journal entry; only errors are logged.
	 */
	void sendJournalEvent(String eventName, String eventParameters) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}


		HashMap<String,Object> map2 = new HashMap<>();
		HashMap<String,Object> map = new HashMap<>();
		map.put("eventName", eventName);
		map.put("eventParameters", eventParameters);
		map2.put("classType", "ManageRequest");
		map2.put("requestType", String.valueOf(REQUEST_ADD_JOURNAL_EVENT));
		HashMap<String, String> params = buildRequest(map2, map, true);

		final URL url;
		try {
			url = new URL(getRemoteAPIServer());

			VDARDownload.createDownloader(url, params, null, new Observer() {
				@Override
				public void update(Observable o, Object arg1) {
					VDARDownload dl = (VDARDownload) o;
					if (dl.getStatus() == 2) {
						JSONObject answerJSON = null;
						String resp = dl.getContentAsString();
						try {
							answerJSON = new JSONObject(resp);
						} catch (JSONException e) {
							// Invalid JSON
							VDARSDKController.log(Log.ERROR, TAG,
									"Error while sending journal event due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							return;
						}
						int status = ERROR_INTERNAL_ERROR;
						try {
							status = answerJSON.getInt("status");
						} catch (Exception e) {
							VDARSDKController.log(Log.ERROR, TAG,
									"Error while sending journal event due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							return;
						}
						if (status != ANSWER_OK) {
							try {
								VDARSDKController.log(
										Log.ERROR,
										TAG,
										"Error while sending journal event due to a bad answer of the server: The server returned "
												+ status + ", " + answerJSON.get("error"));

							} catch (JSONException e) {
							}
						}
					} else {
						if (dl.getStatus() == 3
								|| dl.getStatus() == 4) {
							VDARSDKController.log(Log.ERROR, TAG,
									"Unable to send journal event: " + dl.getErrorMessage());
						}
					}
				}
			});
		} catch (MalformedURLException e) {
			VDARSDKController.log(Log.ERROR, TAG,
					"Error while sending journal event due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
		}

	}
	
	/**
	 * Fire-and-forget QR code statistic; a null url sends nothing.
	 */
	void sendDetectionHitForQRCode(String url) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}
		if(url == null)
		{
			return;
		}
		
		HashMap<String,Object> map2 = new HashMap<>();
		HashMap<String,Object> map = new HashMap<>();
		map.put("url", url);
		map2.put("classType", "ManageRequest");
		map2.put("requestType", String.valueOf(REQUEST_STATS_QRCODE_DETECTED));
		HashMap<String, String> params = buildRequest(map2, map, true);

		URL serverURL;
		try {
			serverURL = new URL(getRemoteAPIServer());

			VDARDownload.createDownloader(serverURL, params, null, new Observer() {
				@Override
				public void update(Observable o, Object arg1) {
					VDARDownload dl = (VDARDownload) o;
					if (dl.getStatus() == 2) {
						JSONObject answerJSON = null;
						String resp = dl.getContentAsString();
						try {
							answerJSON = new JSONObject(resp);
						} catch (JSONException e) {
							// Invalid JSON
							VDARSDKController
									.log(Log.ERROR,
											TAG,
											"Error while sending QRCode hit due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							return;
						}
						int status = ERROR_INTERNAL_ERROR;
						try {
							status = answerJSON.getInt("status");
						} catch (Exception e) {
							VDARSDKController
									.log(Log.ERROR,
											TAG,
											"Error while sending QRCode hit due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							return;
						}
						if (status != ANSWER_OK) {
							try {
								VDARSDKController.log(
										Log.ERROR,
										TAG,
										"Error while sending QRCode hit due to a bad answer of the server: The server returned "
												+ status
												+ ", "
												+ answerJSON.get("error"));

							} catch (JSONException e) {
							}
						}
					} else {
						if (dl.getStatus() == 3
								|| dl.getStatus() == 4) {
							VDARSDKController.log(Log.ERROR, TAG,
									"Unable to send QRCode detection hit: " + dl.getErrorMessage());
						}
					}
				}
			});
		} catch (MalformedURLException e) {
			VDARSDKController.log(Log.ERROR, TAG,
					"Error while sending QRCode hit due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
		}

	}

	/**
	 * Registers a push token with the server, sending a null ID as an empty token. When an
	 * observer is given, every final outcome, including a bad URL, completes it at 100% with a
	 * null result. The error is null only on ANSWER_OK.
	 */
	void sendDeviceNotificationRegistrationID(String deviceID,
			final Observer o) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}

		String devID = deviceID;
		if (deviceID == null) {
			devID = new String("");
		}

		HashMap<String,Object> map = new HashMap<>();
		map.put("token", devID);
		HashMap<String,Object> map2 = new HashMap<>();
		map2.put("classType", "ManageRequest");
		map2.put("requestType", String.valueOf(REQUEST_REGISTER_REMOTE_NOTIFICATION));
		HashMap<String, String> params = buildRequest(map2, map, true);

		URL url;
		final ObserverUpdateInfo obsInfo = new ObserverUpdateInfo();
		try {
			url = new URL(getRemoteAPIServer());

			VDARDownload.createDownloader(url, params, null, new Observer() {
				@Override
				public void update(Observable o2, Object arg1) {
					VDARDownload dl = (VDARDownload) o2;
					if (dl.getStatus() == 2) {
						JSONObject answerJSON = null;
						String resp = dl.getContentAsString();
						try {
							answerJSON = new JSONObject(resp);
						} catch (JSONException e) {
							// Invalid JSON
							VDARSDKController
									.log(Log.ERROR,
											TAG,
											"Error while registering device notification due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							if (o != null) {
								obsInfo.error = "Error while registering device notification due to a bad answer of the server: "
										+ resp;
								obsInfo.progress = 100;
								obsInfo.result = null;
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								o.update(VDARRemoteController.this, obsInfo);
							}

							return;
						}
						int status = ERROR_INTERNAL_ERROR;
						try {
							status = answerJSON.getInt("status");
						} catch (Exception e) {
							VDARSDKController
									.log(Log.ERROR,
											TAG,
											"Error while registering device notification due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							if (o != null) {
								obsInfo.error = "Error while registering device notification due to a bad answer of the server: "
										+ resp;
								obsInfo.progress = 100;
								obsInfo.result = null;
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								o.update(VDARRemoteController.this, obsInfo);
							}

							return;
						}
						if (status != ANSWER_OK) {
							try {
								VDARSDKController.log(
										Log.ERROR,
										TAG,
										"Error while registering device notification due to a bad answer of the server: The server returned "
												+ status
												+ ", "
												+ answerJSON.get("error"));
								if (o != null) {
									obsInfo.error = "Error while registering device notification due to a bad answer of the server: The server returned "
											+ status
											+ ", "
											+ answerJSON.get("error");
									obsInfo.progress = 100;
									obsInfo.result = null;
									obsInfo.status = ObserverUpdateInfo.COMPLETED;
									o.update(VDARRemoteController.this, obsInfo);
								}
							} catch (JSONException e) {
								if (o != null) {
									obsInfo.error = "Error while registering device notification due to a bad answer of the server: The server returned "
											+ status;
									obsInfo.progress = 100;
									obsInfo.result = null;
									obsInfo.status = ObserverUpdateInfo.COMPLETED;
									o.update(VDARRemoteController.this, obsInfo);
								}
							}
						} else {
							if (o != null) {
								obsInfo.error = null;
								obsInfo.progress = 100;
								obsInfo.result = null;
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								o.update(VDARRemoteController.this, obsInfo);
							}
						}
					} else {
						if (dl.getStatus() == 3
								|| dl.getStatus() == 4) {
							VDARSDKController
									.log(Log.ERROR,
											TAG,
											"Unable to register device notification: "
													+ dl.getErrorMessage());
							if (o != null) {
								obsInfo.error = dl.getErrorMessage();
								obsInfo.progress = 100;
								obsInfo.result = null;
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								o.update(VDARRemoteController.this, obsInfo);
							}
						}
					}
				}
			});
		} catch (MalformedURLException e) {
			VDARSDKController
					.log(Log.ERROR, TAG,
							"Error while registering device notification due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
			if (o != null) {
				obsInfo.error = "Error while registering device notification due to bad remote API server URL";
				obsInfo.progress = 100;
				obsInfo.result = null;
				obsInfo.status = ObserverUpdateInfo.COMPLETED;
				o.update(this, obsInfo);
			}
		}

	}

	/**
	 * Reports how long the app ran from startDate; a null date sends nothing. The runtime is sent
	 * as a decimal string and the date through formatter_iso.
	 */
	void sendRuntimeForApp(final long runtime, Date startDate) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}

		if(startDate == null)
		{
			return;
		}

		HashMap<String,Object> map2 = new HashMap<>();
		HashMap<String,Object> map = new HashMap<>();
		String startDateString = formatter_iso.format(startDate);
		map.put("runtime", "" + runtime);
		map.put("startDate", startDateString);
		map2.put("classType", "ManageRequest");
		map2.put("requestType", String.valueOf(REQUEST_STATS_APPLICATION_RUN_TIME));
		HashMap<String, String> params = buildRequest(map2, map, true);

		final URL url;
		try {
			url = new URL(getRemoteAPIServer());

			VDARDownload.createDownloader(url, params, null, new Observer() {
				@Override
				public void update(Observable o, Object arg1) {
					VDARDownload dl = (VDARDownload) o;
					if (dl.getStatus() == 2) {
						JSONObject answerJSON = null;
						String resp = dl.getContentAsString();
						try {
							answerJSON = new JSONObject(resp);
						} catch (JSONException e) {
							// Invalid JSON
							VDARSDKController
									.log(Log.ERROR,
											TAG,
											"Error while sending runtime app hit due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							return;
						}
						int status = ERROR_INTERNAL_ERROR;
						try {
							status = answerJSON.getInt("status");
						} catch (JSONException e) {
							VDARSDKController
									.log(Log.ERROR,
											TAG,
											"Error while sending runtime app hit due to a bad answer of the server: ");
							Log.d(TAG, resp);
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							return;
						}
						if (status != ANSWER_OK) {
							try {
								VDARSDKController.log(
										Log.ERROR,
										TAG,
										"Error while sending runtime app hit due to a bad answer of the server: The server returned "
												+ status
												+ ", "
												+ answerJSON.get("error"));

							} catch (JSONException e) {
							}
						}
					} else {
						if (dl.getStatus() == 3
								|| dl.getStatus() == 4) {
							VDARSDKController.log(Log.ERROR, TAG,
									"Unable to send runtime app detection hit: " + dl.getErrorMessage());
						}
					}
				}
			});
		} catch (MalformedURLException e) {
			VDARSDKController.log(Log.ERROR, TAG,
					"Error while sending runtime app hit due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
		}

	}

	/**
	 * Sends the compressed query image to the vision server and fetches the first result's context
	 * when the ContextController wants it updated. Only one query runs at a time:
	 * performingOnlineQuery is set under the controller's monitor. It is cleared when the answer
	 * brings no fetch, when the request fails, or when the fetch completes.
	 */
	void performOnlineQuery(OnlineQuery query) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}

		// The check and the set happen together under the monitor, so two callers can't both start
		// a query; a null query is ignored.
		synchronized (this) {
			if (query == null || performingOnlineQuery) {
				return;
			}
			performingOnlineQuery = true;
		}

        byte[] compressedImageClone = query.getCompressedVersion();
        ByteArrayInputStream bais = new ByteArrayInputStream(compressedImageClone);
		HashMap<String,String> params = new HashMap<>();
		// The image is posted as raw bytes. Accept-Language is the configured cloud recognition
		// language, or the phone language when none is set.
		params.put("Content-type", "application/octet-stream");
		String cloudRecognitionLanguage = VDARSDKController.getInstance().getCloudRecognitionLanguage();
		if(cloudRecognitionLanguage == null)
		{
			params.put("Accept-Language", PlatformHelper.getPhoneLanguage());
		}
		else
		{
			params.put("Accept-Language", cloudRecognitionLanguage);
		}

		try {

            VDARDownload.createDownloader(new URL(getVisionServerUrl()), bais, compressedImageClone.length,
					"POST", params, new Observer() {
						@Override
						public void update(Observable o2, Object arg1) {
							VDARDownload dl = (VDARDownload) o2;
							if (dl.getStatus() == 2) {
								JSONObject answerJSON = null;
								String resp = dl.getContentAsString();
								boolean fetching = false;
								try {
									answerJSON = new JSONObject(resp);
									JSONArray r = answerJSON.getJSONArray("results");
									// Only the first result is considered; an empty results array
									// ends the query without a fetch.
									if (r.length() > 0) {
										final JSONObject res = r
												.getJSONObject(0);
										if (res != null) {
											final String id = res.getString("id");
											if (id != null) {
												// shouldUpdateContext decides whether to fetch. The
												// fetch starts from the UI thread, and its observer
												// clears the busy flag only when it reports
												// COMPLETED.
												if (ContextController
														.getInstance()
														.shouldUpdateContext(id, 0)){
													fetching = true;

													VDARSDKController
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	VDARRemoteController
															.getInstance()
															.fetchRemoteModelAsynchronously(
																	id,
																	new Observer() {

																		@Override
																		public void update(
																				Observable o,
																				Object arg) {
																			if (((ObserverUpdateInfo) arg)
																					.getStatus() == ObserverUpdateInfo.COMPLETED) {
																				synchronized (VDARRemoteController.this) {
																					performingOnlineQuery = false;
																				}
																			}
																		}
																	});
																}
															});
												}
											}
										}
									}
								} catch (JSONException e) {
									VDARSDKController
											.log(Log.ERROR,
													TAG,
													"Error while sending online recognition request: ");
									Log.d(TAG, resp);
									VDARSDKController.log(Log.ERROR, TAG,
											Log.getStackTraceString(e));
								} finally{
									// The finally block clears the busy flag for every outcome
									// that starts no fetch, including unparsable JSON.
									if (!fetching){
										synchronized (VDARRemoteController.this) {
											performingOnlineQuery = false;
										}
									}
								}
							} else if (dl.getStatus() == 3
									|| dl.getStatus() == 4) {
								VDARSDKController
										.log(Log.ERROR,
												TAG,
												"Error while sending online recognition request: "
														+ dl.getErrorMessage());
								synchronized (VDARRemoteController.this) {
									performingOnlineQuery = false;
								}
							}
						}
					}, 5000);

		} catch (MalformedURLException e) {
			VDARSDKController.log(Log.ERROR, TAG,
					"Error while sending runtime app hit due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
			// A bad URL ends the query at once, so the busy flag must be cleared here as well.
			synchronized (this) {
				performingOnlineQuery = false;
			}
		}

	}

	/**
	 * Double-checked locking on the volatile field, so the lock is taken only while no instance
	 * exists. Before the SDK controller starts, the constructor throws and each call tries again.
	 */
	public static final VDARRemoteController getInstance() {
		if (instance == null) {
			synchronized (VDARRemoteController.class) {
				if (instance == null) {
					instance = new VDARRemoteController();
				}
			}
		}

		return instance;
	}

	/**
	 * Asks the server to sign a certificate request. On status 4 with non-empty data, the data is
	 * Base64-decoded and the bytes become the observer's result.
	 */
	void fetchRemoteCertificateSignatureAsynchronously(String certificateResquest,
			final Observer o) {
		if (VDARSDKController.getInstance() == null) {
			throw new RuntimeException(
					"The VDARSDKController should be started before using VDARRemoteController");
		}

		HashMap<String,Object> map = new HashMap<>();
		map.put("certificateRequest", certificateResquest);
		HashMap<String,Object> map2 = new HashMap<>();
		map2.put("classType", "ManageRequest");
		map2.put("requestType", String.valueOf(REQUEST_CERTIFICATE_SIGNATURE));
		HashMap<String, String> params = buildRequest(map2, map, true);

		URL url;
		final ObserverUpdateInfo obsInfo = new ObserverUpdateInfo();
		try {
			url = new URL(getRemoteAPIServer());
			VDARDownload.createDownloader(url, params, null, new Observer() {
				@Override
				public void update(Observable o2, Object arg1) {
					VDARDownload dl = (VDARDownload) o2;
					if (dl.getStatus() == 2) {
						JSONObject json;
						try {
							json = new JSONObject(dl.getContentAsString());

							JSONObject row = (JSONObject) json;

							// Get the status
							int status = 0;
							try {
								status = row.getInt("status");
							} catch (JSONException e) {
								status = 0;
								// Consider the absence of a status message as an
								// error
							}
							String data = null;
							try {
								data = (String) row.get("data");
							} catch (Exception e) {
								data = null;
							}
							// Status 4 alone is not enough: an empty or missing data field is
							// reported as a server error with that status.
							if (status == 4 && data != null && data.length() > 0) {

								byte[] imageData = Base64.decode(data,
										Base64.DEFAULT);
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								obsInfo.result = imageData;
								o.update(VDARRemoteController.this, obsInfo);
							} else {
								// If problem notify the developer
								VDARSDKController.log(Log.ERROR, TAG,
										"Error from the server while fetching certificate: "
												+ status);
								VDARSDKController.log(Log.VERBOSE, TAG,
										"Answer: " + dl.getContent());
								obsInfo.status = ObserverUpdateInfo.COMPLETED;
								obsInfo.error = "Error from the server while fetching certificate: "
										+ status;
								if (o != null) {
									o.update(VDARRemoteController.this, obsInfo);
								}
							}
						} catch (JSONException e) {
							// If problem notify the developer
							VDARSDKController
									.log(Log.ERROR,
											TAG,
											"Bad server answer from server for certificate fetching (not JSON compliant):");
							VDARSDKController.log(Log.ERROR, TAG,
									Log.getStackTraceString(e));
							Log.d(TAG, dl.getContentAsString());

							obsInfo.error = "Bad server answer from server for certificate fetching";
							obsInfo.status = ObserverUpdateInfo.COMPLETED;
							if (o != null) {
								o.update(VDARRemoteController.this, obsInfo);
							}

						}
					} else if (dl.getStatus() == 3
							|| dl.getStatus() == 4) {
						if (o != null) {
							VDARSDKController.log(Log.ERROR, TAG,
									"Unable to get certificate: "
											+ dl.getErrorMessage());
							obsInfo.error = "Unable to fetch certificate: "
									+ dl.getErrorMessage();
							obsInfo.status = ObserverUpdateInfo.COMPLETED;
							if (o != null) {
								o.update(VDARRemoteController.this, obsInfo);
							}

						}
					}
				}
			});
		} catch (MalformedURLException e) {
			VDARSDKController
					.log(Log.ERROR, TAG,
							"Error while fetching certificate due to bad remote API server URL:");
			VDARSDKController.log(Log.ERROR, TAG,
					Log.getStackTraceString(e));
			obsInfo.status = ObserverUpdateInfo.COMPLETED;
			obsInfo.error = "Error while fetching certificate due to bad remote API server URL.";
			if (o != null) {
				o.update(this, obsInfo);
			}
		}
	}

	/**
	 * A custom endpoint takes precedence over the test flag.
	 */
	private String getVisionServerUrl(){
		if (customVisionQueryServerEndpoint != null){
			return customVisionQueryServerEndpoint;
		}else{
			return (useTestServer) ? VISION_QUERY_TEST_SERVER_ENDPOINT : VISION_QUERY_SERVER_ENDPOINT;
		}

	}

	/**
	 * Tells whether the test remote server is used. It is off by default.
	 *
	 * @return True if the test remote server is used
	 */
	public boolean isUsingRemoteTestServer(){
		return this.useTestServer;
	}

	/**
	 * Set a custom remote server endpoint
	 *
	 * @param customRemoteApiServerEndpoint	URL to server, set to null to remove a custom
	 *                                      endpoint set before
	 */
	public void setCustomRemoteApiServerEndpoint(String customRemoteApiServerEndpoint){
		// Affects later requests through getRemoteAPIServer, but not the server used by
		// syncTagContexts or the beacon endpoint.
		this.customRemoteApiServerEndpoint = customRemoteApiServerEndpoint;
	}

	/**
	 * Use the test server instead of the default one.
	 *
	 * @param useTestServer			Use test server or not
	 */
	public void setUseRemoteTestServer(boolean useTestServer){
		// Switches the built-in API and vision endpoints and the server used by syncTagContexts;
		// custom endpoints still take precedence where they apply.
		this.useTestServer = useTestServer;
	}

	/**
	 * Set a custom vision query server endpoint
	 *
	 * @param customQueryServerEndpoint	URL to server, set to null to remove a custom
	 *                                      endpoint set before
	 */
	void setVisionQueryServerEndpoint(String customQueryServerEndpoint){
		// Null restores the built-in vision endpoints chosen by the test flag.
		this.customVisionQueryServerEndpoint = customQueryServerEndpoint;
	}

	/**
	 * Image variants for fetchRemoteModelImageAsynchronously, each mapped there to its own request
	 * code.
	 */
	enum VDARModelImageType
	{
		VDAR_IMAGE_THUMBNAIL,
		VDAR_IMAGE_NORMAL,
		VDAR_IMAGE_TRACKING
	}

}
