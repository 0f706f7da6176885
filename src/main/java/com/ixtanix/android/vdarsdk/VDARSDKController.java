/*
 * Connects an Android app to the native AR engine through a single controller instance. startSDK
 * creates that instance; the constructor starts a looper thread that steps the renderer when no AR
 * view is registered, registers for activity lifecycle callbacks, and launches a background thread
 * that initializes the native engine and attaches the journal and rendering callbacks. Camera
 * frames enter through processNewImageFrame, are matched either on a one-thread executor or on the
 * caller's thread, and recognized codes are passed to registered receivers. Native context, sensor
 * and rendering events are turned into Java wrappers and forwarded to those receivers. Tasks
 * queued before loading finishes are run on the UI thread once engineLoaded is set.
 */
package com.ixtanix.android.vdarsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.ar.core.ArCoreApk;
import com.ixtanix.android.vdarsdk.beacon.BeaconNotification;
import com.ixtanix.android.vdarsdk.beacon.BeaconNotificationPopup;
import com.ixtanix.android.vdarsdk.camera.VDARImageSender;
import com.ixtanix.android.vdarsdk.geopoint.GPSNotificationsService;
import com.ixtanix.android.vdarsdk.geopoint.GpsPoint;
import com.ixtanix.android.vdarsdk.jni.AndroidCpuFamily;
import com.ixtanix.android.vdarsdk.jni.CPUFeatures;
import com.ixtanix.android.vdarsdk.jni.ContextController;
import com.ixtanix.android.vdarsdk.jni.Event;
import com.ixtanix.android.vdarsdk.jni.EventType;
import com.ixtanix.android.vdarsdk.jni.JournalCallbackJava;
import com.ixtanix.android.vdarsdk.jni.RenderingCallbackJava;
import com.ixtanix.android.vdarsdk.jni.RenderingEngine;
import com.ixtanix.android.vdarsdk.jni.RenderingState;
import com.ixtanix.android.vdarsdk.jni.SDKController;
import com.ixtanix.android.vdarsdk.jni.SensorCallbackJava;
import com.ixtanix.android.vdarsdk.jni.SensorController;
import com.ixtanix.android.vdarsdk.jni.StringVector;
import com.ixtanix.android.vdarsdk.jni.SystemEvent;
import com.ixtanix.android.vdarsdk.jni.VDARCamera;
import com.ixtanix.android.vdarsdk.jni.VDARCodeImpl;
import com.ixtanix.android.vdarsdk.jni.VDARCodeImplVector;
import com.ixtanix.android.vdarsdk.jni.VDARDeviceOrientation;
import com.ixtanix.android.vdarsdk.jni.VDARImage;
import com.ixtanix.android.vdarsdk.jni.VDARMatrix3x3;
import com.ixtanix.android.vdarsdk.jni.VDARPoseFilter;
import com.ixtanix.android.vdarsdk.jni.VDARSDKEngine;
import com.ixtanix.android.vdarsdk.jni.VisionSensorController;
import com.ixtanix.android.vdarsdk.json.JSONValue;
import com.ixtanix.android.vdarsdk.pdf.PDFRequestHandler;
import com.ixtanix.vidibeacon.BeaconConsumer;
import com.ixtanix.vidibeacon.BeaconManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AR SDK Main Engine (singleton). Use this instance to control the SDK
 */
public final class VDARSDKController implements VDARImageReceiver, Application.ActivityLifecycleCallbacks, BeaconConsumer {

    /*
     * 
     * Constants
     */

    public static final String SDK_START_INTENT = "com.ixtanix.vdarsdk.android.START_SDK";
    private static final String TAG = "VDARSDKController";
    /**
     * Serves two purposes: it is the Message.what code of the rendering tick and also its delay in
     * milliseconds. A tick that returns false is rescheduled after 100 / 5 = 20 ms instead of 100
     * ms.
     */
    private static final int FAKE_RENDERING_PERIOD = 100;

    /**
     * Must equal the number of ImageStreamType constants, because it sizes imageStreamEnabled,
     * which is indexed by ordinal.
     */
    public static final int ImageStreamTypeSize = 2;
    /**
     * The ordinals of these constants index imageStreamEnabled, so reordering or inserting values
     * moves the flags that startCamera, stopCamera and processNewImageFrame read.
     */
    enum ImageStreamType {
        RECOGNITION, // Must be first value
        RENDERING, // Must be second value
    };

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     * They are public and not final, so a host app can change them to avoid clashing with its own
     * codes.
     */
    public static int CAMERA_REQUEST_ID = 212644;
    public static int LOCALIZATION_REQUEST_ID = 212645;
    public static int LOCALIZATION_GPSNOTIFICATIONS_REQUEST_ID = 212646;
    public static int EXTERNAL_STORAGE_REQUEST_ID = 212646;
    public static int NOTIFICATION_REQUEST_ID = 212647;

    /*
     * 
     * Functional Variables Non Modifiable
     */

    // The thread that implements the main context loop if the SDK does not have an active AR view.
    private static class RenderingThread extends Thread {
        @SuppressWarnings("deprecation")
        public RenderingThread() {
            super();
            setName("Fake Rendering Thread");
        }

        /**
         * The thread body prepares a looper, creates the handler on it, and then wakes the
         * constructor, which is waiting in wait() until getHandler returns non-null.
         */
        @Override
        public void run() {
            // The looper must exist before the Handler is constructed so that the handler binds to
            // this thread and not to the caller's thread.
            Looper.prepare();
            mHandler = new CustomHandler();
            // notifyAll needs the thread's own monitor. The constructor waits on that same monitor
            // and re-checks getHandler in a loop, so no wakeup is lost even if this runs first.
            synchronized (this) {
                notifyAll();
            }
            // Blocks here for the life of the thread, processing tick and posted messages.
            Looper.loop();
        }

        public Handler getHandler() {
            return mHandler;
        }

        /**
         * Stays null until run() has prepared the looper. Callers must wait for it, as the
         * constructor does.
         */
        private Handler mHandler;
    }

    /**
     * Runs on the rendering thread's looper. It handles the periodic tick that steps the rendering
     * engine while the loop is enabled.
     */
    private static class CustomHandler extends Handler {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FAKE_RENDERING_PERIOD) {

                // Synchronizes on the same AtomicBoolean as startFakeRenderingThread, so the
                // enabled check and the rescheduling cannot interleave with the start call posting
                // its first tick.
                synchronized (getInstance().fakeRenderingThreadEnabled) {

                    // When the flag has been cleared, no further tick is posted, so the
                    // self-rescheduling chain stops after its next message.
                    if (getInstance().fakeRenderingThreadEnabled.get() == true) {

                        // Runs one engine step on this thread, marked as the rendering thread,
                        // passing wall-clock time in seconds. For example, 1500 ms becomes 1.5.
                        boolean res = PlatformHelper.setRenderingThread(new PlatformHelper.RunnableType<Boolean>() {
                            @Override
                            public Boolean run() {
                                return RenderingEngine.getInstance().runFor(1, System.currentTimeMillis() / 1000.0);
                            }
                        });
                        // Reschedules itself, which keeps the loop alive. A true result waits 100
                        // ms; a false result retries after 20 ms.
                        fakeRenderingThread.getHandler().sendEmptyMessageDelayed(FAKE_RENDERING_PERIOD, res ? FAKE_RENDERING_PERIOD : FAKE_RENDERING_PERIOD / 5);
                    }
                }

            } else {
                // Messages other than the tick, such as the Runnables posted by
                // runInRenderingThread, go through normal Handler dispatch.
                super.handleMessage(msg);
            }
        }
    };

    // Static Variables
    private static boolean nativeLibLoadingError = false;
    /**
     * Written once under the class lock in startSDK. It is volatile so that the unlocked first
     * check in startSDK and the reads in getInstance see a fully constructed object.
     */
    private static volatile VDARSDKController instance = null;

    /**
     * The current Android context. It is first the one passed to startSDK, and is later replaced
     * by setActivity and by each onActivityResumed. Several methods check whether it is an
     * Activity before requesting permissions or showing dialogs.
     */
    private static volatile Context androidContext = null;
    /**
     * Bound to the main looper in the constructor. runOnUiThread falls back to it when the current
     * context is not an Activity.
     */
    private static volatile Handler uiHandler = null;
    /**
     * Caches the log method found by reflection in log(), so the lookup is only repeated while
     * every lookup attempt has failed.
     */
    private static volatile Method mLogMethod = null;
    /**
     * Created and started by the constructor. Its handler is the target of the rendering tick and
     * of runInRenderingThread when no AR view is rendering.
     */
    private static volatile RenderingThread fakeRenderingThread = null;

    // Instance Variables
    private String mLastContextId;
    private boolean mBookmarkEnabled = false;
    private boolean mPauseVisionRecognition = false;
    private NotificationFactory notifFactory = null;
    private String localDBDir;
    /**
     * Guarded by this. It becomes true only at the end of the initialization thread, and most
     * engine calls are skipped until then.
     */
    private boolean engineLoaded;

    private VDARImageSender imageSender;
    private String apiKey;

    private Timer saveDBTimer;

    /**
     * One flag per ImageStreamType, indexed by ordinal. The camera stream runs while the RENDERING
     * flag is set, and recognition runs while the RECOGNITION flag is set.
     */
    private boolean[] imageStreamEnabled;
    /**
     * Null until initialization completes. Callers check isLoaded before using it.
     */
    private VisionSensorController visionEngine;

    /**
     * Created in the constructor and registered with the native rendering engine and journal
     * during init. The two sensor callbacks stay null until the first sensor receiver is
     * registered.
     */
    private RenderingCallback renderCallback;
    private JournalCallbackEnter contextEnterCallback;
    private JournalCallbackExit contextExitCallback;
    private JournalCallbackNotificationPosted notificationPosted;
    private SensorCallbackTrigger sensorTriggerCallback;
    private SensorCallbackUpdate sensorUpdateCallback;

    /**
     * Additions and removals happen under this, and some iterations also lock this. Receivers are
     * called on the thread that delivers each event, or on the UI thread where a method posts
     * there.
     */
    private ArrayList<VDARSDKControllerEventReceiver> eventReceivers;
    private ArrayList<VDARSDKSensorEventReceiver> sensorReceivers;
    private ArrayList<VDARContentEventReceiver> contentEventReceivers;

    /**
     * Allocated from the first frame's width and height and reused for every later frame. Its lock
     * marks whether the previous frame is still being processed.
     */
    private VDARImage internalFrame = null;
    private boolean playingContent = false;

    /**
     * The renderer that receives each captured frame with its homography. It is read and written
     * only under frameReceiverLock.
     */
    private VDAROpenGLFrameRenderer frameReceiver;
    private final Object frameReceiverLock;

    private boolean enableCodesRecognition;
    /**
     * Reused for each processed frame: treatFrame clears and refills it. Work that outlives the
     * frame uses a clone.
     */
    private ArrayList<VDARCode> codes;

    /**
     * A native lambda handle to run once the default AR activity resumes. Zero means there is
     * nothing to run.
     */
    long lambdaToRunAfterARActivity = 0;

    private PDFRequestHandler customPdfViewer;
    private Class<? extends Activity> webviewActivity;

    private String cloudRecognitionLanguage = null;

    /**
     * Maps a request code to the Runnable to run once onRequestPermissionsResult arrives for that
     * code. Each entry is removed when it runs.
     */
    private final HashMap<Integer, Runnable> callbackPermissions = new HashMap<>();
    /**
     * Permissions that could not be requested because no Activity was available, grouped by
     * request code. askPendingPermissions requests them later and empties the map.
     */
    private final HashMap<Integer, Set<String>> pendingPermissions = new HashMap<>();

    private boolean enableDefaultNotificationController = true;
    private boolean enableSingleBeaconNotification = true;

    static {
        try {
            log(Log.VERBOSE, TAG, "Loading CPUFeature Shared library...");
            System.loadLibrary("CPUFeatureJava");
            if (isDeviceSupported()) {
                log(Log.VERBOSE, TAG, "Loading VDARSDK Shared library...");
                System.loadLibrary("VDARSDKEngine");
                log(Log.VERBOSE, TAG, "VDARSDK Shared library loaded");
            } else {
                log(Log.ERROR, TAG, "VDARSDK Not loaded: Unsupported CPU architecture. Only ARMv7 with Neon and x86 CPUs are supported.");
            }
        } catch (UnsatisfiedLinkError e) {
            log(Log.ERROR, TAG, "VDARSDK Not loaded: JNI library not found: ");
            log(Log.ERROR, TAG, Log.getStackTraceString(e));
            nativeLibLoadingError = true;
        }
    };

    /**
     * Set when the native journal posts a notification. It is cleared only once
     * didPostNotification actually reaches the display step in the foreground.
     */
    private boolean needNotifDisplay = false;
    /**
     * Non-null while the notification list dialog is open. The dialog's cancel and dismiss
     * listeners reset it so that the next presentation builds a new dialog.
     */
    private NotificationListView dialogNotifsView = null;
    /**
     * True between the RENDERING_FULL and RENDERING_EMPTY callbacks. While it is true, pending
     * notifications are not shown.
     */
    private boolean contentShown = false;
    /**
     * Whether the rendering tick loop should keep rescheduling. The object is also used as the
     * monitor that serializes starting the loop with the tick check.
     */
    private AtomicBoolean fakeRenderingThreadEnabled = new AtomicBoolean(false);

    private BeaconNotification lastBeaconNotification;

    private VDARAnnotationView annotationView;
    private ArrayList<Runnable> afterCompletionTask;
    private VDARAjaxAppDataProvider ajaxAppDataProvider;
    ARViewOpenEventListener arViewOpenListener;
    private LocalNotificationListener notificationListener;
    private VDARLocalizationManager localizationManager;
    private VDARNearbyGPSManager nearbyGPSManager;
    private boolean preventNotifications = false;

    /**
     * One worker thread with an unbounded queue, so recognition runs for at most one frame at a
     * time off the camera thread.
     */
    private final ThreadPoolExecutor recognitionTask;
    /**
     * Starts as QR code only. init and setRecognizableCode turn it into a bit mask for the vision
     * engine.
     */
    private EnumSet<VDARCodeType> recognizableCode;

    /**
     * Beacon consumers waiting for the shared BeaconManager binding. Added and removed on the UI
     * thread. The binding exists while the list is non-empty.
     */
    private ArrayList<BeaconConnectionInstance> consumers;

    /**
     * Pairs a BeaconConsumer with a flag recording whether it has already received
     * onBeaconServiceConnect. equals compares only the wrapped consumer, so contains and remove
     * work with a freshly built wrapper, and a raw BeaconConsumer also compares equal.
     */
    private class BeaconConnectionInstance {
        private BeaconConnectionInstance (BeaconConsumer consumer) {
            this.consumer = consumer;
            this.connected = false;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof BeaconConnectionInstance) {
                return ((BeaconConnectionInstance) obj).consumer.equals(consumer);
            } else if (obj instanceof BeaconConsumer) {
                return consumer.equals(obj);
            } else {
                return false;
            }
        }

        private BeaconConsumer consumer;
        boolean connected;
    }

    /**
     * Handles IN_CONTEXT journal events. The payload is JSON, and only a JSON string holding a
     * context id is acted on.
     */
    private class JournalCallbackEnter extends JournalCallbackJava {
        @Override
        public void run(String contextIdJson) {
            Object obj = JSONValue.parse(contextIdJson);
            if (obj instanceof String) {
                String contextId = (String) obj;

                // Records the id even when no receiver is registered, so getLastContextId stays
                // current.
                if (getInstance() != null) {
                    getInstance().mLastContextId = contextId;
                }

                if (!eventReceivers.isEmpty()) {
                    // getContext returns null when the id is not in the local database; in that
                    // case no receiver is called.
                    VDARContext context = getContext(contextId);

                    if (context != null) {
                        synchronized (VDARSDKController.this) {
                            for (VDARSDKControllerEventReceiver receiver : eventReceivers) {
                                receiver.onEnterContext(context);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles OUT_CONTEXT journal events the same way as the enter callback, but does not record
     * the id.
     */
    private class JournalCallbackExit extends JournalCallbackJava {
        @Override
        public void run(String contextIdJson) {
            Object obj = JSONValue.parse(contextIdJson);
            if (obj instanceof String && eventReceivers.size() > 0) {
                String contextId = (String) obj;

                VDARContext context = getContext(contextId);
                if (context != null) {
                    for (VDARSDKControllerEventReceiver receiver : eventReceivers) {
                        receiver.onExitContext(context);
                    }
                }
            }
        }
    }

    /**
     * Handles NOTIFICATION_POSTED journal events. It parses the notification on the calling
     * thread, then raises the pending flag and tries to display it on the UI thread.
     */
    private class JournalCallbackNotificationPosted extends JournalCallbackJava {
        @Override
        public void run(String notifJson) {

            lastBeaconNotification = BeaconNotification.fromJson(notifJson);

            VDARSDKController.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    needNotifDisplay = true;
                    didPostNotification();
                }
            });
        }
    }

    /**
     * Receives rendering state changes from the native engine. It first updates contentShown, then
     * forwards the change to every event receiver.
     */
    private class RenderingCallback extends RenderingCallbackJava {
        @Override
        public void run(RenderingState status, long param1, long param2) {
            switch (status) {
                case RENDERING_EMPTY:
                    // Once content has gone, the display of pending notifications is retried after
                    // 1000 ms, since didPostNotification refuses to show anything while content is
                    // shown.
                    contentShown = false;
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            didPostNotification();
                        }
                    }, 1000);
                    break;
                case RENDERING_FULL:
                    contentShown = true;
                    break;
                default:
                    break;
            }

            for (VDARSDKControllerEventReceiver receiver : eventReceivers) {
                switch (status) {
                    case RENDERING_EMPTY:
                        receiver.onAnnotationsHidden();
                        break;
                    case RENDERING_FULL:
                        receiver.onPresentAnnotations();
                        break;
                    case RENDERING_TRACKING_STARTED:
                        // The two native long parameters are narrowed to int for the receiver.
                        // Other states are not forwarded.
                        receiver.onTrackingStarted((int) param1, (int) param2);
                        break;
                }
            }
        }
    }

    /**
     * Registered for both DETECTED and LOST events, so receivers see a single onSensorTriggered
     * call; sensor.isTriggered distinguishes the two.
     */
    private class SensorCallbackTrigger extends SensorCallbackJava {
        @Override
        public void run(com.ixtanix.android.vdarsdk.jni.Sensor sensorJNI, EventType eventType) {
            if (sensorReceivers.size() > 0) {
                Sensor sensor = createSensorWrapper(sensorJNI);
                String contextId = sensorJNI.getLinkedContextID();
                // Null when the sensor's linked context is not in the local database. The receiver
                // is still called with it.
                VDARContext context = getContext(contextId);
                for (VDARSDKSensorEventReceiver receiver : sensorReceivers) {
                    receiver.onSensorTriggered(sensor, context);
                }
            }
        }
    }

    /**
     * Registered for PROXIMITY_CHANGED only. It builds the same wrappers as the trigger callback,
     * so the updated RSSI and distance reach the receivers.
     */
    private class SensorCallbackUpdate extends SensorCallbackJava {
        @Override
        public void run(com.ixtanix.android.vdarsdk.jni.Sensor sensorJNI, EventType eventType) {
            if (sensorReceivers.size() > 0) {
                Sensor sensor = createSensorWrapper(sensorJNI);
                String contextId = sensorJNI.getLinkedContextID();
                VDARContext context = getContext(contextId);
                for (VDARSDKSensorEventReceiver receiver : sensorReceivers) {
                    receiver.onSensorUpdated(sensor, context);
                }
            }
        }
    }

    /**
     * Builds a Java wrapper from the native sensor. It copies the RSSI for beacons, plus the
     * distance for proximity beacons, as they are at call time, and sets the fired state on every
     * wrapper.
     */
    private Sensor createSensorWrapper(com.ixtanix.android.vdarsdk.jni.Sensor sensorJNI) {
        Sensor sensor = null;
        switch (sensorJNI.getType()) {
            case VIDIBEACON:
                sensor = new VidiBeaconSensor(sensorJNI.getID());
                ((VidiBeaconSensor) sensor).setRssi(sensorJNI.copyAsVidiBeacon().getRSSI());
                break;
            case PROXIMITY:
                sensor = new IBeaconSensor(sensorJNI.getID());
                com.ixtanix.android.vdarsdk.jni.IBeaconSensor jniIBeacon = sensorJNI.copyAsIBeacon();
                ((IBeaconSensor) sensor).setRssi(jniIBeacon.getRSSI());
                ((IBeaconSensor) sensor).setDistance(jniIBeacon.getDistance());
                break;
            case VISION:
                sensor = new VisionSensor(sensorJNI.getID());
                break;
        }
        sensor.setTriggered(sensorJNI.isFired());
        return sensor;
    }

    /**
     * Forwards synchronization requests to the event receivers on the UI thread, passing the same
     * priors list to each of them.
     */
    void onRequireSynchronization(final ArrayList<VDARPrior> priors) {
        final VDARSDKController me = this;

        VDARSDKController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (VDARSDKControllerEventReceiver receiver : me.eventReceivers) {
                    receiver.onRequireSynchronization(priors);
                }
            }
        });
    }

    /**
     * Returns the host app's data for a content-side request, or null when no provider has been
     * set.
     */
    String onAjaxAppRequestGenerated(String name, String params) {
        if (ajaxAppDataProvider != null) {
            return ajaxAppDataProvider.produceDataForAppAjaxRequest(name, params);
        } else {
            return null;
        }
    }

    /**
     * Tell if the device is supported with an appropriate build of the SDK
     *
     * @return true if the device is supported
     */
    public static boolean isDeviceSupported() {
        // On ARM, the ARMv7 (bit 0) and NEON (bit 2) CPU features are required
        return !nativeLibLoadingError && (CPUFeatures.android_getCpuFamily().equals(AndroidCpuFamily.ANDROID_CPU_FAMILY_X86) || CPUFeatures.android_getCpuFamily().equals(AndroidCpuFamily.ANDROID_CPU_FAMILY_ARM64) || CPUFeatures.android_getCpuFamily().equals(AndroidCpuFamily.ANDROID_CPU_FAMILY_X86_64) ||
                (CPUFeatures.android_getCpuFamily().equals(AndroidCpuFamily.ANDROID_CPU_FAMILY_ARM) && (CPUFeatures.android_getCpuFeatures() & 1L) != 0L && (CPUFeatures.android_getCpuFeatures() & 4L) != 0L));
    }

    /**
     * Delivers the error description to each event receiver on the UI thread.
     */
    void generateFatalError(final String errorDescr) {
        final VDARSDKController me = this;

        VDARSDKController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (VDARSDKControllerEventReceiver receiver : me.eventReceivers) {
                        receiver.onFatalError(errorDescr);
                    }
                }
            }
        });
    }


    /**
     * Gets the recognizable code types.
     *
     * @return the recognizable code
     */
    public synchronized EnumSet<VDARCodeType> getRecognizableCode() {
        // Returns the stored set itself. Changing it directly does not reach the vision engine;
        // only setRecognizableCode pushes a new mask.
        return recognizableCode;
    }


    /**
     * Sets the activity class to use for embedded web views (VDARModalWebView by default)
     *
     * @param customWebviewActivityClass activity class to use (native activity or similar)
     */
    public void setCustomWebviewActivityClass(Class<? extends Activity> customWebviewActivityClass) {
        // Passing null restores the default VDARModalWebView activity.
        if (customWebviewActivityClass == null) {
            webviewActivity = VDARModalWebView.class;
        } else {
            webviewActivity = customWebviewActivityClass;
        }
    }

    /**
     * Generate the device report.
     *
     * @param sender      the sender
     * @param errorDetail the error detail
     * @return the string
     */
    public String generateDeviceReport(VDARImageSender sender, String errorDetail) {

        // When no sender is passed, the controller's own image sender is used. With no sender at
        // all, the camera section is left empty rather than "<N/A>".
        if (sender == null && imageSender != null) {
            sender = imageSender;
        }

        String captureReport = "";
        if (sender != null) {
            captureReport = sender.generateCameraReport();
        }

        Point p = new Point(0, 0);
        // Uses the current androidContext, so startSDK must have run. Screen size comes from the
        // deprecated Display width and height getters.
        WindowManager wm = (WindowManager) androidContext.getSystemService(Context.WINDOW_SERVICE);

        p.x = wm.getDefaultDisplay().getWidth();
        p.y = wm.getDefaultDisplay().getHeight();

        // The report is a series of "label: value" lines: an optional error detail, screen size,
        // camera report, app id and version, device UUID, SDK version, OS codename and release,
        // and model, manufacturer and product.
        String report = "";

        if (errorDetail != null) {
            report += "Error detail: " + errorDetail + "\n";
        }

        if (captureReport == null) {
            captureReport = "<N/A>";
        }

        report += "Screen size: " + p.x + "x" + p.y + "\n";
        report += captureReport;
        report += "\nApplication ID: " + PlatformHelper.getAppID() + "\n";
        report += "Application version: " + PlatformHelper.getAppVersion() + "\n";
        report += "Device UDID: " + PlatformHelper.getDeviceUUID();
        report += "\nSDK Version: " + VDARSDKController.getSDKVersion() + "\n";

        report += "OS Version: android/";
        report += android.os.Build.VERSION.CODENAME + "/";
        report += android.os.Build.VERSION.RELEASE + "\n";

        report += "Device name: " + android.os.Build.MODEL + "/" + android.os.Build.MANUFACTURER + "/" + android.os.Build.PRODUCT + "\n";

        return report;
    }


    /**
     * Sets the recognizable code types.
     *
     * @param recognizableCode the new recognizable code
     */
    public void setRecognizableCode(EnumSet<VDARCodeType> recognizableCode) {
        // The field is written under the lock because the init thread reads it under the same lock
        // to build its initial mask.
        synchronized (this) {
            this.recognizableCode = recognizableCode;
        }

        int visionCodeTypeFlags = 0;

        // Each enabled type contributes its swig bit value through OR, so duplicate types cannot
        // change the mask.
        for (com.ixtanix.android.vdarsdk.VDARCodeType cType : recognizableCode) {
            visionCodeTypeFlags |= cType.swigValue();
        }

        // Before loading, only the field is updated; init builds the mask from it when the engine
        // comes up.
        if (isLoaded()) {
            visionEngine.setRecognizableCode(visionCodeTypeFlags);
        }

    }

    /**
     * Enables or disables the debug overlay of the rendered models.
     *
     * @param enabled true to display the debug overlay
     */
    public void setDisplayModelDebugOverlay(boolean enabled) {
        if (isLoaded()) {
            RenderingEngine.getInstance().setDisplayDebugMode(enabled);
        }
    }

    /**
     * Triggers an autofocus of the camera, if an image sender is set.
     */
    public void autofocus() {
        // Reads the field once, so a concurrent releaseCamera clearing it cannot cause a null
        // dereference between the check and the call.
        VDARImageSender sender = imageSender;
        if (sender != null) {
            sender.autofocus();
        }
    }

    /**
     * Sets the provider of the image data.
     *
     * @param sender the image sender
     */
    public void setImageSender(VDARImageSender sender) {
        // The sender gets its back-reference before it is published. A null sender throws here.
        sender.setSDKController(this);
        imageSender = sender;
    }

    /**
     * Sets the filter applied to the computed poses.
     *
     * @param filter the pose filter
     */
    public void setPoseFilter(VDARPoseFilter filter) {
        // Ignored before loading. The engine lock brackets the pose aggregator change so that it
        // does not overlap with frame processing inside the engine.
        if (!isLoaded()) {
            return;
        }
        visionEngine.lockEngine();
        visionEngine.getPoseAggregator().setPoseFilter(filter);
        visionEngine.unlockEngine();
    }

    /**
     * Initializes the native engine on a background thread, so startSDK returns before the engine
     * is ready. Everything queued with addNewAfterLoadingTask waits for the end of this thread.
     */
    private void init(final String apiKey) {

        Thread initializeLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads localDBDir on the loader thread and creates the directory if needed before
                // the native engine opens it.
                final String dir = localDBDir;
                final File localDBDirectory = new File(dir);
                if (!localDBDirectory.exists()) {
                    localDBDirectory.mkdirs();
                }

                // Marks the loader thread as the engine's rendering thread before initializing.
                // The last argument of initialize is true when the SDK was started from a
                // non-Activity context.
                VDARSDKEngine.setRenderingThread();
                SDKController.initialize(dir, apiKey, !(androidContext instanceof Activity));

                VisionSensorController visionEngine_l = VisionSensorController.getInstance();
                // Portrait is the default orientation until setDeviceOrientation is called.
                visionEngine_l.setDeviceOrientation(VDARDeviceOrientation.VDAR_DEVICE_ORIENTATION_PORTRAIT);

                RenderingEngine.getInstance().addRenderingCallback(renderCallback);

                // The three journal callbacks are keyed by the swig value of their system event.
                ContextController.getInstance().getJournal().addJournalCallback(SystemEvent.IN_CONTEXT.swigValue(), contextEnterCallback);
                ContextController.getInstance().getJournal().addJournalCallback(SystemEvent.OUT_CONTEXT.swigValue(), contextExitCallback);
                ContextController.getInstance().getJournal().addJournalCallback(SystemEvent.NOTIFICATION_POSTED.swigValue(), notificationPosted);

                // Reapplies a language saved by forceLanguage in an earlier run. A null value
                // leaves the default behavior.
                Translator.forceLanguage(getPrivateSharedPrefs().getString("forcedLanguageCode", null));

                // Holding this lock makes the code settings pushed here consistent with
                // setRecognizableCode and setEnableCodesRecognition, and publishes visionEngine
                // before engineLoaded turns true.
                synchronized (VDARSDKController.this) {
                    int recognizableCodeFlags = 0;
                    for (VDARCodeType type : recognizableCode) {
                        recognizableCodeFlags |= type.swigValue();
                    }
                    visionEngine_l.setRecognizableCode(recognizableCodeFlags);
                    visionEngine_l.setCodeRecognitionState(enableCodesRecognition);
                    visionEngine = visionEngine_l;
                    engineLoaded = true;

                    log(Log.VERBOSE, TAG, "Loaded Ixtanix AR SDK successfully. Platform details:\n" + VDARSDKEngine.getPlatformInfo());

                    // The engine starts in background state. Lifecycle callbacks and
                    // setAppForeground move it to a foreground state later.
                    SDKController.getInstance().applicationStateChanged(SDKController.ApplicationState.ACTIVE_IN_BACKGROUND);

                    VDARSDKController.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the saved test-server preference is set, a warning dialog is
                            // shown (a failure to show it is ignored) and the remote controller is
                            // switched to the test server.
                            boolean testServer = getPrivateSharedPrefs().getBoolean("useTestServer", false);
                            if (testServer) {
                                try {
                                    new AlertDialog.Builder(getAndroidActivity())
                                            .setTitle(Translator.translate("Test mode"))
                                            .setMessage(Translator.translate("Warning: this application is using Ixtanix AR test servers."))
                                            .setNeutralButton("OK", null)
                                            .create()
                                            .show();
                                } catch (Exception e) {
                                    // Error cannot display popup
                                }
                                VDARRemoteController.getInstance().setUseRemoteTestServer(testServer);
                            }
                        }
                    });

                    // Queued tasks run on the UI thread, in the order they were added. The list is
                    // then emptied so that nothing runs twice.
                    for (Runnable r : afterCompletionTask) {
                        VDARSDKController.runOnUiThread(r);
                    }
                    afterCompletionTask.clear();

                } // synchronized
            } // run
        });

        initializeLoader.setName("VDARSDK Initialization Thread");
        initializeLoader.start();

    }

    /**
     * Kept for older callers. The sender id is ignored, and the runtime notification permission is
     * not requested on this path.
     */
    @Deprecated
    public void setNotificationsSupport(boolean enableNotifications, String senderID) {
        PushNotificationController.getInstance().setNotificationsSupport(enableNotifications);
    }

    /**
     * Set the notification support
     *
     * @param enableNotifications true if you want to enable push notifications
     *                            otherwise false
     */
    public void setNotificationsSupport(boolean enableNotifications) {
        // On API 33 and later, enabling notifications without POST_NOTIFICATIONS only requests the
        // permission. The NOTIFICATION_REQUEST_ID result then calls this method again with true.
        // Disabling always reaches the controller directly.
        Context context = getAndroidActivity();
        if (enableNotifications && android.os.Build.VERSION.SDK_INT >= 33 && !PermissionHelper.hasPermissions(context, Manifest.permission.POST_NOTIFICATIONS)) {
            // Android 13+ permission request
            log(Log.INFO, TAG, "Notifications permission not granted. Requesting permission...");
            requestPermission(Manifest.permission.POST_NOTIFICATIONS, VDARSDKController.NOTIFICATION_REQUEST_ID, null);
        } else {
            PushNotificationController.getInstance().setNotificationsSupport(enableNotifications);
        }
    }

    /**
     * Update push token.
     *
     * @param newToken the new token
     */
    public void updatePushNotificationToken(String newToken) {
        PushNotificationController.getInstance().onTokenRefresh(newToken);
    }

    /**
     * Checks if is notification support enabled.
     *
     * @return true, if is notification support enabled
     */
    public boolean isNotificationSupportEnabled() {
        return PushNotificationController.getInstance().isNotificationSupportEnabled();
    }


    /**
     * The current frame renderer is swapped under frameReceiverLock, which processNewImageFrame
     * also holds while delivering a frame.
     */
    void setFrameReceiver(VDAROpenGLFrameRenderer frameDelegate) {
        synchronized (frameReceiverLock) {
            frameReceiver = frameDelegate;
        }
    }


    /**
     * Clears the receiver only when the caller is the current one, so a view that unregisters late
     * cannot remove a newer view's registration.
     */
    void unsetFrameReceiver(VDAROpenGLFrameRenderer frameDelegate) {
        synchronized (frameReceiverLock) {
            if (frameDelegate == frameReceiver) {
                frameReceiver = null;
            }
        }
    }


    /**
     * Returns true if the engine is loaded. false otherwise.
     *
     * @return true if the engine is loaded
     */
    public boolean isLoaded() {
        synchronized (this) {
            return engineLoaded;
        }
    }


    /**
     * Before loading, only the field changes; init applies it to the engine later.
     */
    public void setEnableCodesRecognition(boolean enableCodesRecognition) {
        synchronized (this) {
            this.enableCodesRecognition = enableCodesRecognition;
        }
        if (isLoaded()) {
            visionEngine.setCodeRecognitionState(enableCodesRecognition);
        }
    }

    /**
     * Runs the external chmod ugo+r once per regular file and recurses into each subdirectory. A
     * failure is logged for that file and the walk continues.
     */
    public static void setReadPermissionRecursively(String path) {
        for (File f : new File(path).listFiles()) {
            if (f.isDirectory()) {
                setReadPermissionRecursively(f.getAbsolutePath());
            } else {
                try {
                    String[] cmd = { "chmod", "ugo+r", f.getAbsolutePath() };
                    Process p = Runtime.getRuntime().exec(cmd);
                    p.waitFor();
                    p.destroy();
                } catch (Exception e) {
                    log(Log.WARN, TAG, "Unable to set read permission on " + f.getAbsolutePath() + ": " + e);
                }
            }
        }
    }


    public static String getSDKVersion() {
        return SDKController.getSDK_VERSION();
    }


    /**
     * Passing null replaces the context without side effects. A non-null Activity refreshes
     * notification support and asks for permissions deferred while no Activity was available.
     */
    public void setActivity(Activity activity) {
        androidContext = activity;
        if (activity != null) {
            PushNotificationController.getInstance().updateNotificationSupport();
            askPendingPermissions();
        }
    }


    /**
     * Does nothing before loading. The JVM collection runs before and after the native release.
     */
    public void releaseMemory() {
        if (!isLoaded()) {
            return;
        }
        System.gc();
        SDKController.getInstance().releaseMemory();
        System.gc();
    }


    /**
     * When the engine is loaded, the task runs at once on the caller's thread. Otherwise it is
     * queued and later runs on the UI thread, so tasks must not depend on which thread they run
     * on.
     */
    public void addNewAfterLoadingTask(Runnable runnable) {
        if (isLoaded()) {
            runnable.run();
        } else {
            synchronized (this) {
                afterCompletionTask.add(runnable);
            }
        }
    }

    /**
     * Sets the flag and posts the first tick under the same monitor that the tick handler checks.
     * Each call posts one tick, and each tick reschedules itself while the flag stays true.
     */
    private void startFakeRenderingThread() {
        synchronized (fakeRenderingThreadEnabled) {
            fakeRenderingThreadEnabled.set(true);
            // Start rendering thread
            fakeRenderingThread.getHandler().sendEmptyMessageDelayed(FAKE_RENDERING_PERIOD, FAKE_RENDERING_PERIOD);
        }
    }

    /**
     * Only clears the flag. The next tick sees false and does not reschedule, so at most one more
     * delayed message is delivered.
     */
    private void stopFakeRenderingThread() {
        fakeRenderingThreadEnabled.set(false);
    }

    /**
     * An AR view renders by itself, so the tick loop stops and the engine is told that the AR view
     * is shown.
     */
    synchronized void registerAnnotationView(VDARAnnotationView annotationView) {
        stopFakeRenderingThread();
        this.annotationView = annotationView;
        SDKController.getInstance().applicationStateChanged(SDKController.ApplicationState.ACTIVE_IN_FOREGROUND_AR_VIEW_SHOWN);
    }


    /**
     * Ignores views other than the registered one. The tick loop restarts only if the engine still
     * reported the AR view as shown. Memory is released in every case.
     */
    synchronized void unregisterAnnotationView(VDARAnnotationView annotationView) {
        if (annotationView == this.annotationView) {
            this.annotationView = null;
            if (SDKController.getInstance().getCurrentApplicationState() == SDKController.ApplicationState.ACTIVE_IN_FOREGROUND_AR_VIEW_SHOWN) {
                SDKController.getInstance().applicationStateChanged(SDKController.ApplicationState.ACTIVE_IN_FOREGROUND_AR_VIEW_HIDDEN);
                startFakeRenderingThread();
            }
        }
        releaseMemory();
    }


    /**
     * Return an instance of the AR SDK Main Engine. One instance has to be create with the
     * <code>startSDK()</code> method before using <code>getInstance()</code>
     *
     * @return an instance of <code>VDARSDKController</code>
     * @see #startSDK(Activity, String, String)
     */
    public static final VDARSDKController getInstance() {
        // Null until startSDK has run.
        return (instance);
    }


    /**
     * Events are dropped while the engine is not loaded.
     */
    void triggerEvent(EventType type, int value) {
        if (isLoaded()) {
            RenderingEngine.getInstance().postEvent(new Event(type, value));
        }
    }


    /*
     *
     * Functions, generic
     */

    public long getNbModelsInDB() {
        // Returns -1 before loading, to tell that case apart from an empty database.
        if (!isLoaded()) {
            return -1;
        }
        return visionEngine.getNbModelsInDB();
    }


    /**
     * Clears one stream's flag. The camera stream stops only once RENDERING is off, so turning off
     * recognition alone keeps the camera running.
     */
    void stopCamera(ImageStreamType streamType) {
        imageStreamEnabled[streamType.ordinal()] = false;
        if ((imageSender != null) && (!imageStreamEnabled[ImageStreamType.RENDERING.ordinal()])) {
            imageSender.stopImageStream();
        }
    }

    /**
     * Generic interface to request Android permissions automatically
     * If the permission cannot be requested right away, it is requested when an activity is resumed.
     * @param permission a valid Android permission that can be obtained with resultRequest
     * @param resultRequest The requestCode that request this permission.
     * @param callback The callback on permission granted or denied.
     */
    void requestPermission(String permission, int resultRequest, Runnable callback) {
        // When the permission is already granted, the callback runs immediately on the caller's
        // thread. Otherwise it is stored under the request code and either requested now (API 23+
        // with an Activity) or parked in pendingPermissions until an Activity resumes.
        Context context = getAndroidActivity();
        if (!PermissionHelper.hasPermissions(context, permission)) {
            // Permission not granted
            if (callback != null) {
                callbackPermissions.put(resultRequest, callback);
            }

            if (android.os.Build.VERSION.SDK_INT >= 23 && context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[] { permission }, resultRequest);
            } else {
                // Permissions parked under the same request code are merged into one set, so they
                // are later asked for in a single request.
                Set<String> permissionsAskOnResumed = pendingPermissions.get(resultRequest);
                if (permissionsAskOnResumed == null) {
                    permissionsAskOnResumed = new HashSet<>();
                    pendingPermissions.put(resultRequest, permissionsAskOnResumed);
                }
                permissionsAskOnResumed.add(permission);
            }
        } else {
            if (callback != null) {
                // Permission granted, directly run callback
                callback.run();
            }
        }
    }

    /**
     * Sends one runtime request per parked request code, and only when the current context is an
     * Activity on API 23+. Otherwise the map is kept for the next resume or setActivity call.
     */
    private void askPendingPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= 23 && androidContext instanceof Activity) {
            if (!pendingPermissions.isEmpty()) {
                for (Map.Entry<Integer, Set<String>> permissionRequest : pendingPermissions.entrySet()) {
                    String[] permissionRequestList = permissionRequest.getValue().toArray(new String[0]);
                    ((Activity) androidContext).requestPermissions(permissionRequestList, permissionRequest.getKey());
                }
                pendingPermissions.clear();
            }
        }
    }

    /**
     * Each request code is handled first, then any callback stored for that code runs once and is
     * removed, whether or not the permission was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the camera, the stream starts only if a sender exists, rendering is still wanted and
        // the license is valid, which mirrors the checks in startCamera.
        if (requestCode == CAMERA_REQUEST_ID && grantResults.length > 0 && permissions.length > 0 && grantResults.length == permissions.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Start camera if sender setup & initialized
                    if (imageSender != null && imageStreamEnabled[ImageStreamType.RENDERING.ordinal()] && SDKController.getInstance().isLicenseValid()) {
                        imageSender.startImageStream();
                    }
                    break;
                }
            }
        } else if (requestCode == LOCALIZATION_REQUEST_ID && grantResults.length > 0 && permissions.length > 0 && grantResults.length == permissions.length) {
            // Either coarse or fine location counts as location granted.
            boolean locServiceActivated = false;
            // Bluetooth runtime permissions only exist from API 31, so below that they are considered granted.
            boolean bluetoothActivated = true;
            for (int i = 0; i < permissions.length; i++) {
                if ((permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    locServiceActivated = true;
                    break;
                }
            }
            // On API 31 and later the current Bluetooth grant state is read, rather than the
            // results array, so Bluetooth permissions granted earlier also count.
            if (android.os.Build.VERSION.SDK_INT >= 31) {
                bluetoothActivated = PermissionHelper.hasPermissions(getAndroidActivity(), Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
            }

            // Binding proceeds only when a consumer is still waiting. For example, a consumer that
            // unbound while the dialog was open leaves consumers empty, and the grant is only
            // logged.
            if (locServiceActivated && bluetoothActivated && consumers.size() > 0) {
                if (getAndroidActivity() instanceof Activity) {
                    askForNearbyRequirements();
                }
                log(Log.INFO, TAG, "Beacon permissions granted. Binding BeaconManager.");
                bindBeaconManager();
            } else {
                log(Log.INFO, TAG, "Beacon permissions denied. Location granted: " + locServiceActivated + ". Bluetooth granted: " + bluetoothActivated);
            }
        } else if (requestCode == LOCALIZATION_GPSNOTIFICATIONS_REQUEST_ID) {
            // A location grant only switches on notification display in the GPS service; it does
            // not start the service.
            for (int i = 0; i < permissions.length; i++) {
                if ((permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    startGPSNotifications();
                    break;
                }
            }
        } else if (requestCode == NOTIFICATION_REQUEST_ID) {
            // Rerun setNotificationSupport with permission requested
            setNotificationsSupport(true);
        }

        Runnable callback = callbackPermissions.get(requestCode);
        if (callback != null) {
            callbackPermissions.remove(requestCode);
            // Run callback if defined
            callback.run();
        }
    }

    /**
     * Sets one stream's flag, but the camera starts only while RENDERING is set. On API 23+ with
     * an Activity and no camera permission, the request is made here and the stream starts from
     * onRequestPermissionsResult.
     */
    void startCamera(ImageStreamType streamType) {
        imageStreamEnabled[streamType.ordinal()] = true;
        if ((imageSender != null) && imageStreamEnabled[ImageStreamType.RENDERING.ordinal()]) {
            // Check if permission is granted
            if (android.os.Build.VERSION.SDK_INT >= 23 && getAndroidActivity() instanceof Activity && getAndroidActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Permission not granted : ask for camera
                ((Activity) getAndroidActivity()).requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST_ID);
            } else if (SDKController.getInstance().isLicenseValid()) {
                imageSender.startImageStream();
            }
        }
    }

    /**
     * Work goes to the AR view's GL thread while that view is rendering. Otherwise it is posted to
     * the tick looper and run with that thread marked as the rendering thread.
     */
    public void runInRenderingThread(final Runnable r) {
        if (annotationView != null && annotationView.isRendering()) {
            annotationView.queueEvent(r);
        } else {
            fakeRenderingThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PlatformHelper.setRenderingThread(r);
                }
            });
        }
    }

    /**
     * A null id cancels any preview on the caller's thread and reports success. Otherwise the
     * context is loaded and activated on the rendering thread, and the callback receives null data
     * on success or an error string.
     */
    public void previewContext(final String contextID, final Observer callback) {
        if (contextID == null) {

            ContextController.getInstance().cancelPreview();

            if (callback != null) {
                callback.update(null, null);
            }
        } else {

            runInRenderingThread(new Runnable() {
                @Override
                public void run() {
                    com.ixtanix.android.vdarsdk.jni.Context context = ContextController.getInstance().loadContext(contextID);

                    if (context == null) {
                        if (callback != null) {
                            callback.update(null, "Unable to load context");
                        }
                    } else {
                        context.activate();
                        if (callback != null) {
                            callback.update(null, null);
                        }
                    }
                }
            });
        }
    }

    public synchronized boolean isCodesRecognitionEnabled() {
        return enableCodesRecognition;
    }


    public void registerEventReceiver(VDARSDKControllerEventReceiver recv) {
        synchronized (this) {
            eventReceivers.add(recv);
        }
    }

    /**
     * Binds this controller, which acts as the single BeaconConsumer for the shared manager, using
     * the application context.
     */
    private void bindBeaconManager() {
        BeaconManager manager = BeaconManager.getInstanceForApplication(getAndroidActivity().getApplicationContext());

        if (manager == null) {
            return;
        }

        manager.bind(this);
    }

    /**
     * Offers to open the Bluetooth and location settings pages when they are off, unless the user
     * chose "Do not ask again". Nothing is shown when both are on.
     */
    public void askForNearbyRequirements() {
        if (getPrivateSharedPrefs().getBoolean("doNotAskAgainForNearbyRequirement", false)) {
            return;
        }

        // The names and settings actions are filled in the same order, so a list position selects
        // the matching settings screen.
        List<String> disabledSettingNames = new ArrayList<>();
        final List<String> disabledSettingActions = new ArrayList<>();


        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter is only logged and is not listed as a setting to
        // enable.
        if (bluetoothAdapter == null) {
            log(Log.INFO, TAG, "Do not support bluetooth.");
        } else if (!bluetoothAdapter.isEnabled()) {
            disabledSettingNames.add("Bluetooth");
            disabledSettingActions.add(Settings.ACTION_BLUETOOTH_SETTINGS);
        }

        // Only the network location provider is checked, and only on API 23+ with an Activity
        // context.
        if (android.os.Build.VERSION.SDK_INT >= 23 && getAndroidActivity() instanceof Activity) {
            final LocationManager locationManager = (LocationManager) getAndroidActivity().getSystemService( Context.LOCATION_SERVICE );
            if (!locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
                disabledSettingNames.add(Translator.translate("Localisation"));
                disabledSettingActions.add(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            }
        }

        if (!disabledSettingNames.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getAndroidActivity());
            builder.setTitle(Translator.translate("Required settings"));
            builder.setMessage(Translator.translate("Enable the following settings to trigger content based on your location."));
            builder.setPositiveButton(Translator.translate("Close"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });
            builder.setNegativeButton(Translator.translate("Do not ask again"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = getPrivateSharedPrefs().edit();
                    editor.putBoolean("doNotAskAgainForNearbyRequirement", true);
                    editor.apply();
                }
            });

            // Create List View with actions
            ListView modeList = new ListView(getAndroidActivity());
            ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(getAndroidActivity(),
                    R.layout.buttons_list, R.id.buttons_list_text_view, disabledSettingNames);
            modeList.setAdapter(modeAdapter);
            modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intentAfterClick = new Intent(disabledSettingActions.get(position));
                    // NEW_TASK allows the settings screen to be started even when the current
                    // context is not an Activity.
                    intentAfterClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getAndroidActivity().startActivity(intentAfterClick);
                }
            });
            builder.setView(modeList);
            AlertDialog alertDialog = builder.create();

            try {
                // Showing can fail, for example when the activity is no longer valid. The error is
                // logged instead of being thrown.
                alertDialog.show();
            } catch (Exception e) {
                Log.e(TAG, "Unable to show dialog for enabling nearby requirements", e);
            }
        }
    }

    /**
     * Runs on the UI thread, where the consumers list is changed. A consumer already in the list
     * is ignored.
     */
    void bindBeaconService(final BeaconConsumer consumer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (consumers.contains(new BeaconConnectionInstance(consumer))) {
                    // Already binded
                    return;
                }

                BeaconConnectionInstance connection = new BeaconConnectionInstance(consumer);
                consumers.add(connection);

                BeaconManager manager = BeaconManager.getInstanceForApplication(getAndroidActivity().getApplicationContext());

                // Only the first consumer triggers the permission check and the manager binding.
                // Later consumers are notified at once if the manager is already bound; otherwise
                // they wait for onBeaconServiceConnect.
                if (consumers.size() == 1) {

                    // Start bind service and ask for Bluetooth
                    Context context = getAndroidActivity();

                    String[] bluetoothServices;

                    // From API 31 on, Bluetooth scanning and connecting need their own runtime
                    // permissions in addition to location.
                    if (android.os.Build.VERSION.SDK_INT >= 31) {
                        bluetoothServices = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT };
                    } else {
                        bluetoothServices = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
                    }

                    if (PermissionHelper.hasPermissions(context, bluetoothServices)) {
                        log(Log.INFO, TAG, "Bluetooth permissions granted.");
                        askForNearbyRequirements();
                        bindBeaconManager();
                    } else if (context instanceof Activity && android.os.Build.VERSION.SDK_INT >= 23) {
                        ((Activity) context).requestPermissions(bluetoothServices, LOCALIZATION_REQUEST_ID);
                    } else {
                        log(Log.WARN, TAG, "Cannot request Bluetooth permissions, no Activity available");
                    }
                } else if (manager.isBound(VDARSDKController.this)) {
                    // Instance already bound, notified
                    connection.connected = true;
                    connection.consumer.onBeaconServiceConnect();
                }
            }
        });
    }

    /**
     * Removes the consumer through wrapper equality. The manager is unbound once no consumer is
     * left.
     */
    void unbindBeaconService(final BeaconConsumer consumer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                consumers.remove(new BeaconConnectionInstance(consumer));

                BeaconManager manager = BeaconManager.getInstanceForApplication(getAndroidActivity().getApplicationContext());
                if (consumers.size() == 0 && manager != null) {
                    manager.unbind(VDARSDKController.this);
                }
            }
        });
    }

    public void registerContentEventReceiver(VDARContentEventReceiver recv) {
        synchronized (this) {
            contentEventReceivers.add(recv);
        }
    }

    /**
     * Forwards content events to the content receivers on the UI thread.
     */
    void onReceiveContentEvent(final String eventName, final String eventParams) {
        final VDARSDKController me = this;

        VDARSDKController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (VDARContentEventReceiver receiver : me.contentEventReceivers) {
                    receiver.onReceiveContentEvent(eventName, eventParams);
                }
            }
        });
    }

    public void unregisterContentEventReceiver(VDARContentEventReceiver recv) {
        synchronized (this) {
            contentEventReceivers.remove(recv);
        }
    }

    /**
     * Also makes sure the native sensor callbacks are registered, deferring that until the engine
     * has loaded.
     */
    public void registerSensorEventReceiver(VDARSDKSensorEventReceiver recv) {
        synchronized (this) {
            sensorReceivers.add(recv);
        }

        setupSensorCallbacks();
    }

    /**
     * Registers the native sensor callbacks once. Before loading, it queues itself to run after
     * initialization.
     */
    private void setupSensorCallbacks() {
        if(!isLoaded()) {
            addNewAfterLoadingTask(new Runnable() {
                @Override
                public void run() {
                    setupSensorCallbacks();
                }
            });
            return;
        }
        // The null check keeps repeated receiver registrations from adding duplicate native
        // callbacks.
        if (sensorTriggerCallback == null || sensorUpdateCallback == null) {
            sensorTriggerCallback = new SensorCallbackTrigger();
            sensorUpdateCallback = new SensorCallbackUpdate();
            SensorController.getInstance().addSensorCallback(EventType.DETECTED, sensorTriggerCallback);
            SensorController.getInstance().addSensorCallback(EventType.LOST, sensorTriggerCallback);
            SensorController.getInstance().addSensorCallback(EventType.PROXIMITY_CHANGED, sensorUpdateCallback);
        }
    }

    public void unregisterEventReceiver(VDARSDKControllerEventReceiver recv) {
        synchronized (this) {
            eventReceivers.remove(recv);
        }
    }

    public void unregisterSensorEventReceiver(VDARSDKSensorEventReceiver recv) {
        synchronized (this) {
            sensorReceivers.remove(recv);
        }
    }

    /**
     * A null id is ignored. Remote notifications first fetch their script asynchronously; both
     * kinds then run on the rendering thread. A local notification is processed with an empty
     * script.
     */
    public void processNotification(final String notificationId, boolean isRemote) {
        if (notificationId == null) {
            return;
        }

        if (isRemote) {
            // Download notification
            VDARRemoteController.getInstance().fetchNotificationScriptAsynchronously(notificationId, new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    VDARRemoteController.ObserverUpdateInfo info = (VDARRemoteController.ObserverUpdateInfo) data;
                    // Only updates with status 0 are acted on: an error is logged, and a string
                    // result is run as the notification script.
                    if (info.getStatus() == 0) {
                        if (info.getError() != null) {
                            log(Log.ERROR, TAG, "Unable to fetch notification script: " + info.getError());
                        } else if (info.getResult() != null && info.getResult() instanceof String) {
                            final String script = (String) info.getResult();

                            runInRenderingThread(new Runnable() {
                                @Override
                                public void run() {
                                    log(Log.VERBOSE, TAG, "Running notification script");
                                    SDKController.getInstance().processRemoteNotification(notificationId, script);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            runInRenderingThread(new Runnable() {
                @Override
                public void run() {
                    log(Log.VERBOSE, TAG, "Running local notification");
                    SDKController.getInstance().processLocalNotification(notificationId, "");
                }
            });
        }
    }

    /**
     * Handling waits until the engine has loaded. A "nid" extra is processed as a notification,
     * using the "remote" extra, which defaults to false. Otherwise a "contextID" extra with type
     * "openContext" activates that context, if it exists locally.
     */
    public void onNewIntent(Intent intent) {
        addNewAfterLoadingTask(new Runnable() {
            @Override
            public void run() {
                if (!isDeviceSupported()) {
                    Log.e(TAG, "PixLive SDK Not Supported");
                    return;
                }

                log(Log.INFO, TAG, "New intent received");
                if (intent != null && intent.getExtras() != null) {
                    if (intent.getExtras().getString("nid") != null) {
                        log(Log.INFO, TAG, "New push notification intent received");
                        getInstance().processNotification(intent.getExtras().getString("nid"), intent.getExtras().getBoolean("remote"));
                    } else if (intent.getExtras().getString("contextID") != null && "openContext".equals(intent.getExtras().getString("type"))) {
                        log(Log.INFO, TAG, "New notification intent received opening context " + intent.getExtras().getString("contextID"));

                        VDARContext context = getInstance().getContext(intent.getExtras().getString("contextID"));
                        if (context != null) {
                            context.activate();
                        }
                    }
                }
            }
        });
    }

    /**
     * Set the device orientation
     *
     * @param orientation the new device orientation
     */
    public void setDeviceOrientation(VDARDeviceOrientation orientation) {
        // Ignored before loading.
        if (!isLoaded()) {
            return;
        }
        visionEngine.setDeviceOrientation(orientation);
    }

    /**
     * Returns false without saving while the engine is not loaded.
     */
    public boolean save() {
        if (isLoaded()) {
            return SDKController.getInstance().save();
        } else {
            return false;
        }
    }

    @Override
    public Context getApplicationContext() {
        return getAndroidActivity();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        getAndroidActivity().getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        return getAndroidActivity().getApplicationContext().bindService(intent, serviceConnection, i);
    }

    /**
     * Notifies each consumer that has not been notified yet. The connected flag keeps a consumer
     * from being notified twice when the manager reconnects.
     */
    @Override
    public void onBeaconServiceConnect() {
        for (BeaconConnectionInstance instance : consumers) {
            if (!instance.connected) {
                instance.connected = true;
                instance.consumer.onBeaconServiceConnect();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.i(TAG, "activityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "activityStarted");
    }

    /**
     * The resumed activity becomes the current context, and deferred permission requests are then
     * made from it.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "activityResumed");
        androidContext = activity;

        askPendingPermissions();

        // After loading, a resume without an AR view puts the engine in the foreground hidden
        // state and starts the tick loop.
        addNewAfterLoadingTask(new Runnable() {
            @Override
            public void run() {
                if (getCurrentAnnotationView() == null) {
                    SDKController.getInstance().applicationStateChanged(SDKController.ApplicationState.ACTIVE_IN_FOREGROUND_AR_VIEW_HIDDEN);
                    startFakeRenderingThread();
                }
            }
        });

        // A lambda left by openARView runs only when the default AR activity resumes. It runs 500
        // ms later on the rendering thread, and the handle is cleared so that it runs once.
        if (activity instanceof VDARDefaultARActivity && lambdaToRunAfterARActivity != 0) {
            final long lambda = lambdaToRunAfterARActivity;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VDARSDKController.getInstance().runInRenderingThread(new Runnable() {
                        @Override
                        public void run() {
                            VDARSDKEngine.runLambda(lambda);
                        }
                    });
                }
            }, 500);
            lambdaToRunAfterARActivity = 0;
        }


        // Any previous timer is cancelled first, so repeated resumes keep a single saver. It first
        // saves 15 s after resume and then every 15 s.
        if (saveDBTimer != null) {
            saveDBTimer.cancel();
        }

        // Save DB tick every 15s
        saveDBTimer = new Timer("PeriodicDBSaver");
        saveDBTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                save();
            }
        }, 15 * 1000, 15 * 1000);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "onActivityPaused");

        // Moving to the background and stopping the tick wait for loading, like the resume
        // handler.
        addNewAfterLoadingTask(new Runnable() {
            @Override
            public void run() {
                SDKController.getInstance().applicationStateChanged(SDKController.ApplicationState.ACTIVE_IN_BACKGROUND);
                stopFakeRenderingThread();
            }
        });

        // The periodic saver stops while paused, and one save is done at once so that nothing is
        // lost.
        if (saveDBTimer != null) {
            saveDBTimer.purge();
            saveDBTimer.cancel();
            saveDBTimer = null;
        }
        save();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(TAG, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, "onActivityDestroyed");
    }

    /**
     * Singleton method to create the unique instance of <code>VDARSDKController</code>.
     * It is on this instance that you will call all the other methods of the AR SDK.
     * </p>
     * If your application is generating an annotated display, you should always call
     * startSDK as soon as possible in the lifecycle of your application to avoid delays in the annotated display.
     *
     * @param activity   the activity from which the method is called. This is usually called from the
     *                   onCreate method of your main activity
     * @param localDBDir the absolute path of the directory where user added contents are stored.
     *                   Typically the value of this parameter is <br>
     *                   <code>context.getFilesDir().getAbsolutePath()</code>
     * @param licenseKey the license key which authorizes your application to use the SDK
     */
    public static final VDARSDKController startSDK(Activity activity, String localDBDir, String licenseKey) {
        return startSDK((Context) activity, localDBDir, licenseKey);
    }

    /**
     * Double-checked locking on the class creates the instance once. Later calls return it and
     * ignore their arguments.
     */
    public static final VDARSDKController startSDK(Context context, String localDBDir, String licenseKey) {
        if (instance == null) {
            synchronized (VDARSDKController.class) {
                if (instance == null) {
                    // Check if localDBDirectory exists
                    final File localDBDirectory = new File(localDBDir);
                    // A plain file at the database path is deleted and replaced by a directory. A
                    // missing path is just created.
                    if (!localDBDirectory.exists() || (localDBDirectory.exists() && !localDBDirectory.isDirectory())) {
                        localDBDirectory.delete();
                        localDBDirectory.mkdirs();
                    }
                    instance = new VDARSDKController(context, localDBDir, licenseKey);

                    try {
                        // Only checks ARCore availability. A missing ARCore library is logged and
                        // does not stop startup.
                        ArCoreApk.getInstance().checkAvailability(context);
                    } catch (NoClassDefFoundError e) {
                        Log.e(TAG, "Error checking ARCore availability, is ARCore dependency missing?", e);
                    }
                }
            }
        }
        return (instance);
    }



    /**
     * Can be called from the static initializer, before any instance exists. It logs through a
     * log(int, String, String) method of a class loaded by name, falls back to Log.println found
     * by reflection, and uses Log.println directly if the call fails.
     */
    public static void log(int prio, String tag, String msg) {
        if (mLogMethod == null) {
            try {
                Class c = VDARSDKController.class.getClassLoader().loadClass("com.crashlytics.android.Crashlytics");

                mLogMethod = c.getMethod("log", int.class, String.class, String.class);
            } catch (Exception e) {
                try {
                    mLogMethod = Log.class.getMethod("println", int.class, String.class, String.class);
                } catch (Exception e2) {
                    // mLogMethod is then entirely null
                }
            }
        }

        if (mLogMethod != null) {
            try {
                mLogMethod.invoke(null, prio, tag, msg);
            } catch (Exception e) {
                Log.println(prio, tag, msg);
            }
        } else {
            Log.println(prio, tag, msg);
        }
    }


    /**
     * The order matters: the collections and callbacks are created before the init thread starts,
     * the tick thread's handler exists before anything posts to it, and init runs last.
     */
    private VDARSDKController(Context context, String localDBDir, String licenseKey) {
        eventReceivers = new ArrayList<>();
        sensorReceivers = new ArrayList<>();
        contentEventReceivers = new ArrayList<>();

        codes = new ArrayList<>();

        recognizableCode = EnumSet.of(VDARCodeType.VDAR_CODE_TYPE_QRCODE);
        internalFrame = null;

        apiKey = licenseKey;
        this.localDBDir = localDBDir;
        engineLoaded = false;
        visionEngine = null;
        enableCodesRecognition = false;

        recognitionTask = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        imageStreamEnabled = new boolean[ImageStreamTypeSize];
        renderCallback = new RenderingCallback();
        contextEnterCallback = new JournalCallbackEnter();
        contextExitCallback = new JournalCallbackExit();
        notificationPosted = new JournalCallbackNotificationPosted();

        sensorTriggerCallback = null;
        sensorUpdateCallback = null;


        androidContext = context;

        // The main looper handler backs runOnUiThread when the current context is not an Activity.
        uiHandler = new Handler(context.getMainLooper());

        notifFactory = null;

        frameReceiverLock = new Object();
        frameReceiver = null;

        // Gives the native side ownership of the rendering callback's native peer, which is the
        // usual SWIG way to keep a director object alive while native code holds it.
        renderCallback.swigReleaseOwnership();
        Arrays.fill(imageStreamEnabled, false);

        webviewActivity = VDARModalWebView.class;

        annotationView = null;
        afterCompletionTask = new ArrayList<>();

        arViewOpenListener = null;

        imageSender = null;

        localizationManager = new VDARLocalizationManager();
        nearbyGPSManager = new VDARNearbyGPSManager();

        consumers = new ArrayList<>();

        // Create the fake rendering thread if needed and start it
        fakeRenderingThread = new RenderingThread();
        fakeRenderingThread.start();
        // Waits on the thread's monitor until run() has created the handler. The loop copes with
        // spurious wakeups. An interrupt ends the wait early.
        synchronized (fakeRenderingThread) {
            try {
                while (fakeRenderingThread.getHandler() == null) {
                    fakeRenderingThread.wait();
                }
            } catch (InterruptedException e) {
            }
        }

        Application application = null;
        if (context instanceof Application) {
            application = (Application) context;
        } else if (context instanceof Activity) {
            application = ((Activity) context).getApplication();
        } else if (context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
        }

        // A context that resolves to no Application cannot receive lifecycle callbacks, so
        // construction fails with an exception.
        if (application == null) {
            throw new RuntimeException("The SDK has to be started with a valid Application context.");
        } else {
            application.registerActivityLifecycleCallbacks(this);
        }

        init(licenseKey);
    }

    /**
     * Return the key to use with the AR SDK
     *
     * @return the license key
     */
    public String getAPIKey() {
        return apiKey;
    }

    /** Return a VDARContext corresponding to contextID if it exists in the local database. null otherwise.
     *
     * @param contextID the unique identifier of the context.
     *
     * @return a VDARContext corresponding to contextID if it exists in the local database. null otherwise
     */
    public VDARContext getContext(String contextID) {
        // Opens the context stored on disk for this id. A load error gives null. In both cases the
        // native object is deleted once the result has been decided.
        com.ixtanix.android.vdarsdk.jni.Context context = new com.ixtanix.android.vdarsdk.jni.Context(ContextController.getInstance().getContextPath(contextID), contextID);
        if (context.hasError()) {
            context.delete();
            context = null;
            return null;
        }

        VDARContext c = new VDARContext(context);
        context.delete();
        context = null;
        return c;
    }

    /** Returns the identifiers associated with all contexts in the local database.
     *
     * @return A list of all identifiers of the local contexts, or null if the engine is not loaded.
     */
    public ArrayList<String> getAllContextIDs() {
        // Returns null before loading. Entries that are not strings are skipped.
        if (!isLoaded()) {
            return null;
        }

        StringVector contextIDs = new StringVector();
        ContextController.getInstance().getContextIDs(contextIDs);

        ArrayList<String> list = new ArrayList<>();

        Iterator it  = contextIDs.iterator();

        while(it.hasNext()) {
            Object id = it.next();
            if (id instanceof String) {
                list.add((String) id);
            }
        }

        return list;
    }

    /**
     * Opens a given URL in the application default internal web view
     *
     * @param url URL to open
     */
    public void openURLInInternalBrowser(URL url) {
        PlatformHelper.openURL(url.toString(), true, false, true, null);
    }

    /**
     * Returns the used provider for image data update
     *
     * @return The sender
     */
    VDARImageSender getImageSender() {
        return imageSender;
    }

    /**
     * Opens an AR visualization displaying AR content for the given context id.
     *
     * @param contextId Context identifier
     */
    public void playAR(String contextId) {
        PlatformHelper.playAR(contextId, null);
    }

    /**
     * Starts detection, then starts the GPS notification service, or requests location permission
     * first if it is missing.
     */
    public void startNearbyGPSDetection() {
        nearbyGPSManager.startNearbyGPSDetection();
        startForegroundService();
    }

    public void startNearbyGPSDetection(long gpsScanningFrequency, float precisionMeters, int maxContextsInSameAnchor, float acceptedAccuracy) {
        nearbyGPSManager.startNearbyGPSDetection(gpsScanningFrequency, precisionMeters, maxContextsInSameAnchor, acceptedAccuracy);
        startForegroundService();
    }

    /**
     * Stops detection and stops the GPS notification service through the current context.
     */
    public void stopNearbyGPSDetection() {
        nearbyGPSManager.stopNearbyGPSDetection();
        Intent gpsNotifsService = new Intent(androidContext, GPSNotificationsService.class);
        androidContext.stopService(gpsNotifsService);
    }

    /**
     * Toggles a static flag read by the GPS notification service. Nothing is started or stopped
     * here.
     */
    public void startGPSNotifications() {
        GPSNotificationsService.displayNotifications = true;
        log(Log.INFO, TAG, "GPSNotificationsService.displayNotifications = true");

    }
    public void stopGPSNotifications() {
        GPSNotificationsService.displayNotifications = false;
        log(Log.INFO, TAG, "GPSNotificationsService.displayNotifications = false");

    }

    /**
     * The permission is requested only when both fine and coarse location are missing. The service
     * starts only from an Activity context, as a foreground service on API 26+.
     */
    private void startForegroundService() {
        if (android.os.Build.VERSION.SDK_INT >= 23 && getAndroidActivity() instanceof Activity
                && getAndroidActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && getAndroidActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            log(Log.WARN, TAG, "Localization permission is not granted. Asking for it...");
            ((Activity) getAndroidActivity()).requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCALIZATION_GPSNOTIFICATIONS_REQUEST_ID);
        } else {
            log(Log.INFO, TAG, "Localization permission is granted.");
            Context context = getAndroidActivity();
            if (context instanceof Activity) {
                Intent gpsNotifsService = new Intent(androidContext, GPSNotificationsService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(gpsNotifsService);
                } else {
                    context.startService(gpsNotifsService);
                }
            }
        }
    }


    boolean getPlayingContent() {
        return playingContent;
    }


    void setPlayingContent(boolean flag) {
        playingContent = flag;
    }


    /**
     * Enable the bookmark support.
     *
     * @param enabled true to enable the bookmark support
     */
    public void setBookmarkSupport(boolean enabled) {
        mBookmarkEnabled = enabled;
    }


    /**
     * Return true if the bookmark support is enabled. false otherwise
     *
     * @return true if the bookmark support is enabled, or false otherwise
     */
    public boolean isBookmarkSupportEnabled() {
        return mBookmarkEnabled;
    }


    /**
     * Return true if the visual recognition (marker, vision based QR code) is paused. false otherwise.
     *
     * @return true if the visual recognition (marker, vision based QR code) is paused. false otherwise.
     */
    public boolean isPauseVisionRecognition() {
        return mPauseVisionRecognition;
    }


    /**
     * Pause or resume the visual recognition (markers, vision based QR code). Set it to true if you want
     * to pause the visual recognition. Set it to false if you want to resume the visual recognition.
     *
     * @param pauseVisionRecognition true to pause the visual recognition
     */
    public void setPauseVisionRecognition(boolean pauseVisionRecognition) {
        mPauseVisionRecognition = pauseVisionRecognition;
    }

    /**
     * This callback method is called by the SDK to generate the image data. Here the image is
     * processed by the CV engine.
     *
     * @param frame       the captured frame (raw data)
     * @param currentTime the current time
     */
    @Override
    public void processNewImageFrame(VDARFrame frame, double currentTime) {
        // Ignored before loading or while every stream flag is off.
        if (!isLoaded() || !shouldProcessFrame()) {
            return;
        }


        // The first frame fixes the image size. The camera frame size is passed as height then
        // width.
        if (internalFrame == null) {
            internalFrame = new VDARImage(frame.getWidth(), frame.getHeight());

            VDARCamera.get().setCameraDeviceFrameSize(internalFrame.height(), internalFrame.width());


        }
        final double ct = currentTime;

        // Copies the camera buffer into the shared image, runs recognition on it and unlocks the
        // image. It unlocks only after treatFrame, which keeps the next frame from overwriting
        // data still in use.
        Runnable completion = new Runnable() {
            @Override
            public void run() {
                if (frame.getFrameBuffer() != null) {
                    internalFrame.setData(frame.getFrameBuffer());
                }
                treatFrame(internalFrame, ct);
                internalFrame.unlock();
            }
        };

        // Frames from an image file have no frame buffer, so their data is copied here on the
        // caller's thread.
        if (frame.getFrameBuffer() == null) {
            // No framebuffer available, this comes from an image file, image must be set here
            internalFrame.setDataNormalArray(frame.getStandardBuffer());
        }

        if (imageStreamEnabled[ImageStreamType.RECOGNITION.ordinal()]) {

            // When the previous frame still holds the lock, this frame is skipped for recognition
            // instead of queued.
            if (internalFrame.tryLock()) {

                boolean queueIsEmpty = false;
                synchronized (this) {
                    // With nothing queued, the work is handed to the executor; otherwise it runs
                    // inline on the caller's thread rather than growing the queue.
                    queueIsEmpty = recognitionTask.getQueue().size() == 0;
                }

                if (queueIsEmpty) {
                    recognitionTask.execute(completion);
                } else {
                    completion.run();
                }
            }
        }

        // Rendering receives every frame, with the current homography, even when recognition
        // skipped it.
        if (imageStreamEnabled[ImageStreamType.RENDERING.ordinal()]) {
            VDARMatrix3x3 homography = visionEngine.getPoseAggregator().getCurrentHomography();
            synchronized (frameReceiverLock) {
                if (frameReceiver != null) {

                    frameReceiver.didCaptureAndProcessedFrame(frame, homography);
                }
            }
        }
    }

    /**
     * True when at least one stream flag is set.
     */
    private boolean shouldProcessFrame() {
        for (Boolean flag : imageStreamEnabled) {
            if (flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * While vision recognition is paused, both frame matching and code recognition are skipped.
     */
    private void treatFrame(VDARImage image, double currentTime) {
        if (mPauseVisionRecognition) {
            return;
        }

        visionEngine.processNewFrame(image, currentTime, null);

        if (enableCodesRecognition) {
            VDARCodeImplVector codesImpl = visionEngine.recognizeCodes();
            if (codesImpl != null) {
                // The reused list is refilled. Each native code is freed after its Java copy is
                // made, and the native vector is freed last.
                codes.clear();

                for (Object codeObject : codesImpl) {
                    if (codeObject != null && codeObject instanceof VDARCodeImpl) {
                        VDARCodeImpl codeImpl = (VDARCodeImpl) codeObject;
                        codes.add(new VDARCode(codeImpl));
                        codeImpl.delete();
                    }
                }
                codesImpl.delete();

                if (codes.size() > 0) {
                    // A clone is passed to the background thread, which handles special codes and
                    // reports QR hits, because codes is refilled on the next frame.
                    final ArrayList<VDARCode> copyCodes = (ArrayList<VDARCode>) codes.clone();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            processSpecialCode(copyCodes);

                            for (VDARCode code : copyCodes) {
                                if (code != null && code.getCodeType().equals(VDARCodeType.VDAR_CODE_TYPE_QRCODE) && code.getCodeData() != null) {
                                    // Report the QR code detection
                                    VDARRemoteController.getInstance().sendDetectionHitForQRCode(code.getCodeData());
                                }
                            }
                        }
                    }).start();

                    // Receivers get the live list under the lock and should copy it if they keep
                    // it past the call.
                    synchronized (this) {
                        for (VDARSDKControllerEventReceiver receiver : eventReceivers) {
                            receiver.onCodesRecognized(codes);
                        }
                    }
                }
            }
        }
    }

    /**
     * Return true if the device has a tablet screen, false if it is the device has smartphone screen.
     *
     * @return true if the device has a tablet screen, false if it is the device has smartphone screen.
     */
    public boolean isTablet() {

        // A landscape natural orientation is treated as a tablet.
        int defaultOrientation = getDeviceDefaultOrientation();
        return (defaultOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Gets the device default orientation.
     *
     * @return the device default orientation
     */
    @SuppressWarnings("deprecation")
    private int getDeviceDefaultOrientation() {

        // Works out the natural orientation from the current rotation and configuration. For
        // example, rotation 0 with a landscape configuration, or rotation 90 with a portrait one,
        // means a landscape-natural device.
        WindowManager windowManager = (WindowManager) androidContext.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = androidContext.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }


    /**
     * Release camera.
     */
    public void releaseCamera() {
        // Only drops the reference. The sender's stream is not stopped here.
        this.imageSender = null;
    }

    /**
     * Process special code in a list of codes.
     *
     * @param codes the codes
     */
    private void processSpecialCode(ArrayList<VDARCode> codes) {
        // Process special QRCodes

        for (VDARCode code : codes) {
            if (code.isSpecialCode()) {
                // The first 10 characters are dropped and the rest is split on "/". The first part
                // selects the command and the second is its content.
                final String data = code.getCodeData().substring(10);

                String[] dataParts = data.split("/");
                if (dataParts.length < 2) {
                    // Code incorrect : returning
                    continue;
                }

                final String commandType = dataParts[0];
                final String content = dataParts[1];

                // "mdl" fetches the model whose id is the second part and only logs errors once
                // the fetch completes.
                if (commandType.equals("mdl") && content.length() > 2) {
                    // Download the model and activate it
                    PlatformHelper.vibrate();

                    VDARRemoteController.getInstance().fetchRemoteModelAsynchronously(content, new Observer() {
                        @Override
                        public void update(Observable observable, Object data) {

                            VDARRemoteController.ObserverUpdateInfo info = (VDARRemoteController.ObserverUpdateInfo) data;

                            if (info.isCompleted() && info.getError() != null) {
                                log(Log.ERROR, TAG, "Error while fetching remote context " + content + " from QR Code: " + info.getError());
                            }
                        }
                    });
                } else if (commandType.equals("tsc") && content.length() > 0) {
                    ArrayList<VDARPrior> priors = new ArrayList<VDARPrior>();

                    // For "tsc", every non-empty part from index 1 becomes a tag prior, so the
                    // content itself is the first tag.
                    for (int i = 1; i < dataParts.length; ++i) {
                        String tag = dataParts[i];
                        if (tag != null && tag.length() > 0) {
                            priors.add(new VDARTagPrior(tag));
                        }
                    }

                    if (priors.size() > 0) {
                        // Sync the contexts matching the tags
                        PlatformHelper.vibrate();

                        VDARRemoteController.getInstance().syncRemoteContextsAsynchronouslyWithPriors(priors, new Observer() {
                            @Override
                            public void update(Observable observable, Object data) {

                                VDARRemoteController.ObserverUpdateInfo info = (VDARRemoteController.ObserverUpdateInfo) data;

                                if (info.isCompleted() && info.getError() != null) {
                                    log(Log.ERROR, TAG, "Error while syncing remote contexts from priors " + priors + " from QR Code: " + info.getError());
                                }
                            }
                        });
                    }
                } else if (data.equals("switchtest/token/fwjfeijrf536")) {
                    // Switch between test and production server
                    PlatformHelper.vibrate();

                    boolean willBeUsingTestServer = !VDARRemoteController.getInstance().isUsingRemoteTestServer();

                    VDARRemoteController.getInstance().setUseRemoteTestServer(willBeUsingTestServer);

                    String message = willBeUsingTestServer ? Translator.translate("This application is now using Ixtanix AR test servers.") : Translator.translate("This application is now using Ixtanix AR production servers.");
                    String title = Translator.translate("Test mode");
                    PlatformHelper.showAlert(message, title);

                    SharedPreferences.Editor editor = getPrivateSharedPrefs().edit();
                    editor.putBoolean("useTestServer", willBeUsingTestServer);
                    editor.apply();
                } else if (data.equals("dltestmodel/token/fwjfeijrf536")) {
                    // Download test model
                    PlatformHelper.vibrate();
                    String message = Translator.translate("Test models will be downloaded. A new message will appear when the download is finished.");
                    String title = Translator.translate("Test mode");
                    PlatformHelper.showAlert(message, title);

                    ArrayList<VDARPrior> priors = new ArrayList<VDARPrior>();
                    priors.add(new VDARTagPrior("testmodel.dtzrnbzrutz45674564"));

                    VDARRemoteController.getInstance().syncRemoteContextsAsynchronouslyWithPriors(priors, new Observer() {
                        @Override
                        public void update(Observable observable, Object data) {
                            if (((VDARRemoteController.ObserverUpdateInfo) data).isCompleted()) {
                                String message = Translator.translate("Test models have been download. You can now follow the test procedure.");
                                String title = Translator.translate("Test mode");

                                PlatformHelper.showAlert(message, title);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the private shared preferences of the SDK.
     * @return the SDK shared preferences
     */
    private SharedPreferences getPrivateSharedPrefs () {
        // The preferences file name is the app id followed by "_sdk_settings". It needs a current
        // context.
        return getAndroidActivity().getSharedPreferences(PlatformHelper.getAppID() + "_sdk_settings", Context.MODE_PRIVATE);
    }

    /**
     * Sets the listener notified when the AR view is opened
     *
     * @param listener ARViewOpenEventListener
     */
    public void setARViewOpenEventListener(ARViewOpenEventListener listener) {
        arViewOpenListener = listener;
    }


    PDFRequestHandler getCustomPdfViewer() {
        return customPdfViewer;
    }


    public void setCustomPdfViewer(PDFRequestHandler pdfViewer) {
        customPdfViewer = pdfViewer;
    }


    /**
     * Gets the custom webview activity class.
     *
     * @return the custom webview activity class
     * @see #setCustomWebviewActivityClass(Class)
     */
    public Class<? extends Activity> getCustomWebviewActivityClass() {
        return webviewActivity;
    }

    /**
     * Gets the cloud recognition language.
     *
     * @return the cloud recognition language
     */
    public String getCloudRecognitionLanguage() {
        return cloudRecognitionLanguage;
    }

    /**
     * Used to set the app ajax handler to get data.
     * The function produceDataForAppAjaxRequest in app must be called in a synchronous way (using a lock, for example).
     *
     * @param ajaxAppDataProvider : The handler
     */
    public void setAjaxAppDataProvider(final VDARAjaxAppDataProvider ajaxAppDataProvider) {
        this.ajaxAppDataProvider = ajaxAppDataProvider;
    }


    public void setNotificationFactory(NotificationFactory f) {
        notifFactory = f;
    }


    public NotificationFactory getNotificationFactory() {
        return notifFactory;
    }

    /**
     * Prevent notifications from being posted. Use this method to handle display of notifications
     * yourself, depending on your needs of the current state of your app.
     * @param prevent true to prevent notifications from being displayed
     */
    public void setPreventNotification(boolean prevent) {
        // Lifting the prevention immediately retries any pending display.
        preventNotifications = prevent;

        if (preventNotifications == false) {
            didPostNotification();
        }
    }

    /**
     * Displays the pending notifications when no content is shown, notifications are not prevented
     * and the application is in the foreground.
     */
    private void didPostNotification() {
        // Shows something only when no AR content is shown, notifications are allowed, one is
        // pending and the engine is in one of the two foreground states. Otherwise the pending
        // flag stays set for a later retry.
        if (!contentShown && !preventNotifications && needNotifDisplay) {
            if (SDKController.getInstance().getCurrentApplicationState().compareTo(SDKController.ApplicationState.ACTIVE_IN_FOREGROUND_AR_VIEW_HIDDEN) == 0
                    || SDKController.getInstance().getCurrentApplicationState().compareTo(SDKController.ApplicationState.ACTIVE_IN_FOREGROUND_AR_VIEW_SHOWN) == 0) {

                synchronized (this) {
                    if (notificationListener != null) {
                        notificationListener.onNotificationPosted();
                    }
                }

                // With the default controller enabled, either the full pending list or a popup for
                // the last beacon notification is shown. The pending flag is then cleared even
                // when the default controller is disabled.
                if (enableDefaultNotificationController) {
                    if (!enableSingleBeaconNotification) {
                        presentNotificationsList();
                    } else {
                        if (lastBeaconNotification != null) {
                            VDARSDKController.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new BeaconNotificationPopup(getAndroidActivity(), lastBeaconNotification).show();
                                }
                            });
                        }
                    }
                }

                needNotifDisplay = false;
            }
        }
    }

    /**
     * Returns the context notifications currently pending.
     *
     * @return the list of pending notifications
     */
    public ArrayList<ContextNotification> getPendingNotifications() {
        // Copies each native notification into a Java object. The native date is passed to Date as
        // milliseconds.
        ArrayList<ContextNotification> notifications = new ArrayList<>();

        Iterator it = ContextController.getInstance().getContextNotifications().iterator();

        while (it.hasNext()) {
            com.ixtanix.android.vdarsdk.jni.ContextNotification jniNotif = (com.ixtanix.android.vdarsdk.jni.ContextNotification) it.next();
            ContextNotification notif = new ContextNotification();
            notif.setTitle(jniNotif.getTitle());
            notif.setMessage(jniNotif.getMessage());
            notif.setDate(new Date(jniNotif.getDate()));
            notif.setContextID(jniNotif.getContextId());
            notifications.add(notif);
        }

        return notifications;
    }

    /*

    GETTERS/SETTERS : CONTEXT NOTIFS

     */

    public void setEnableDefaultNotificationController(boolean b) {
        this.enableDefaultNotificationController = b;
    }

    /**
     * Use this method to enable pending notification viewing by the SDK
     *
     * @param b True if you wish that users can see pending notifications themselves
     */
    public void setEnablePendingNotifications(boolean b) {
        // Enabling pending notifications switches the default display from a single beacon popup
        // to the list.
        enableSingleBeaconNotification = !b;
    }

    /**
     * This method should be called by your applications whenever it transitions in and out of the
     * foreground.
     *
     * @param foreground true if the application is in the foreground
     */
    public void setAppForeground(boolean foreground) {
        // Mirrors the lifecycle handlers for apps that track foreground state themselves. Going to
        // the foreground starts the tick only when no AR view is registered.
        if (foreground == true) {
            if (getCurrentAnnotationView() == null) {
                SDKController.getInstance().applicationStateChanged(SDKController.ApplicationState.ACTIVE_IN_FOREGROUND_AR_VIEW_HIDDEN);
                startFakeRenderingThread();
            }
        } else {
            SDKController.getInstance().applicationStateChanged(SDKController.ApplicationState.ACTIVE_IN_BACKGROUND);
            stopFakeRenderingThread();
        }
    }


    public void presentNotificationsList() {
        presentNotificationsListView(null, NotificationListView.NotificationListBeaconMode.PENDING_NOTIFICATIONS);
    }


    public void presentNearbyList() {
        presentNotificationsListView(null, NotificationListView.NotificationListBeaconMode.NEARBY);
    }


    public void presentNearbyList(float lat, float lon) {
        presentNotificationsListView(new GpsPoint(lat, lon), NotificationListView.NotificationListBeaconMode.NEARBY);
    }


    /**
     * Refreshes the displayed notification list around the given position
     */

    private class UpdateGpsNotifRunnable implements Runnable {
        float lat, lon;


        UpdateGpsNotifRunnable(float lat, float lon) {
            this.lat = lat;
            this.lon = lon;
        }


        @Override
        public void run() {
            if (dialogNotifsView != null) {
                dialogNotifsView.refresh(new GpsPoint(lat, lon));
            }
        }
    }

    public void refreshNearbyList(float lat, float lon) {

        runOnUiThread(new UpdateGpsNotifRunnable(lat, lon));
    }


    /**
     * Builds at most one list dialog at a time on the UI thread. When one is already open, only
     * its center is refreshed; the mode passed in is not applied.
     */
    private void presentNotificationsListView(GpsPoint center, NotificationListView.NotificationListBeaconMode mode) {
        final GpsPoint nCenter = center;
        final NotificationListView.NotificationListBeaconMode nMode = mode;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogNotifsView == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getAndroidActivity());
                    builder.setTitle(Translator.translate("Available content"));

                    builder.setNegativeButton(getAndroidActivity().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    dialogNotifsView = new NotificationListView(getAndroidActivity(), alert, nMode, nCenter);
                    alert.setView(dialogNotifsView);
                    alert.show();

                    // Both cancel and dismiss clear the reference, so the next call builds a fresh
                    // dialog.
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogNotifsView = null;
                        }
                    });

                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialogNotifsView = null;
                        }
                    });
                } else {
                    dialogNotifsView.refresh(nCenter);
                }
            }
        });
    }

    /**
     * Opens the default AR activity; the given lambda is run once that activity is resumed.
     */
    void openARView(long arContentsLambda) {
        // The handle is stored before the activity opens, so onActivityResumed finds it when the
        // AR activity resumes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lambdaToRunAfterARActivity = arContentsLambda;
                VDARDefaultARActivity.open(getAndroidActivity(), null, null, false);
            }
        });
    }

    /**
     * Return a UUID for the device for statistics reporting
     *
     * @return a UUID for the device for statistics reporting
     */
    public String getDeviceUUID() {
        return PlatformHelper.getDeviceUUID();
    }


    /**
     * Remove all loaded contents (contents deleted from user context).
     */
    public void unloadAll() {
        // The contexts are unloaded on the caller's thread, while rendering content is stopped and
        // freed on the rendering thread.
        ContextController.getInstance().cancelPreview();
        ContextController.getInstance().unloadAllNonRootContexts();
        runInRenderingThread(new Runnable() {
            @Override
            public void run() {
                RenderingEngine.getInstance().stopAllContent();
                RenderingEngine.getInstance().unloadRenderingData();
            }
        });
    }


    public static boolean isContainingBeacons () {
        return SensorController.getInstance().isContainingBeacons();
    }

    /**
     * Enables or disables the dialog asking to turn on the Bluetooth and location settings.
     */
    public void setEnableNearbyRequirementDialog (boolean enable) {
        // Saves the opposite of enable under the same key that askForNearbyRequirements checks.
        SharedPreferences.Editor editor = getPrivateSharedPrefs().edit();
        if (enable) {
            editor.putBoolean("doNotAskAgainForNearbyRequirement", false);
        } else {
            editor.putBoolean("doNotAskAgainForNearbyRequirement", true);
        }
        editor.apply();
    }

    /**
     * Returns an empty list when no sensor controller is available. Entries that are not strings
     * are skipped.
     */
    public List<String> getNearbyBeacons() {
        StringVector beaconsCount = new StringVector();

        SensorController sensorController = SensorController.getInstance();

        if (sensorController == null) {
            return new ArrayList<>();
        }

        sensorController.getNearbyBeacons(beaconsCount);

        List<String> beaconsList = new ArrayList<>(((int) beaconsCount.size()));

        Iterator it = beaconsCount.iterator();

        while(it.hasNext()) {
            Object str = it.next();
            if (str instanceof String) {
                beaconsList.add((String) str);
            }
        }

        return beaconsList;
    }

    /**
     * Returns which localization-related status is active and which one is disabled with following fields:
     *
     * if "enabled": OK, feature is ready to use.
     * if "disabled": KO, user need to give rights to this feature to use it.
     *
     * List of status returned:
     * - bluetoothStatus : Values: "unsupported" (No Bluetooth device available), "enabled" or "disabled"
     * - ACCESS_FINE_LOCATION: Values: "enabled" or "disabled"
     * - ACCESS_COARSE_LOCATION: Values: "enabled" or "disabled"
     * - GPS_PROVIDER: Values: "enabled" or "disabled"
     * - NETWORK_PROVIDER: Values: "enabled" or "disabled"
     * @return Map containing the status as key and the result as value.
     */
    public HashMap<String, String> getNearbyStatus() {
        // Each entry starts as "enabled" and becomes "disabled" only where a check fails. The
        // permission checks run on API 23+ with an Activity, and the provider checks need an
        // Activity, so other contexts report "enabled" for those entries.
        HashMap<String, String> status = new HashMap<String, String>();
        final String enabled = "enabled";
        final String disabled = "disabled";
        final String unsupported = "unsupported";
        status.put("ACCESS_FINE_LOCATION", enabled);
        status.put("ACCESS_COARSE_LOCATION", enabled);
        status.put("GPS_PROVIDER", enabled);
        status.put("NETWORK_PROVIDER", enabled);

        if (android.os.Build.VERSION.SDK_INT >= 23 && getAndroidActivity() instanceof Activity) {
            if (getAndroidActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                status.put("ACCESS_FINE_LOCATION", disabled);
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= 23 && getAndroidActivity() instanceof Activity) {
            if (getAndroidActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                status.put("ACCESS_COARSE_LOCATION", disabled);
            }
        }

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            status.put("bluetoothStatus", unsupported);
        } else if (bluetoothAdapter.isEnabled()) {
            status.put("bluetoothStatus", enabled);
        } else {
            status.put("bluetoothStatus", disabled);
        }

        if (getAndroidActivity() instanceof Activity) {
            final LocationManager locationManager = (LocationManager) getAndroidActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                status.put("NETWORK_PROVIDER", disabled);
            }
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                status.put("GPS_PROVIDER", disabled);
            }
        }

        return status;
    }

    /**
     * Sets whether the given context is ignored by the visual matching.
     * @param contextId Context identifier
     * @param ignored Is the context to be ignored
     */
    public void setVisionContextIgnored(String contextId, boolean ignored) {
        // The remote context id is converted to the vision engine's local id before the ignored
        // flag is set.
        VisionSensorController controller = VisionSensorController.getInstance();
        if (controller != null) {
            controller.setModelIgnored(controller.getLocalIDForRemoteID(contextId), ignored);
        }
    }

    /**
     * Mark the context as disabled, preventing it from being launched automatically.
     *
     * @param contextId Context identifier
     */
    public void disableContext(String contextId) {
        ContextController controller = ContextController.getInstance();
        if (controller != null) {
            controller.disableContext(contextId);
        }
    }

    /**
     * Mark the context as enabled, allowing it to be launched automatically upon proximity or vision
     * detection.
     *
     * @param contextId Context identifier
     */
    public void enableContext(String contextId) {
        ContextController controller = ContextController.getInstance();
        if (controller != null) {
            controller.enableContext(contextId);
        }
    }

    /**
     * Prevent all contexts from being launched automatically upon proximity or vision detection.
     */
    public void disableContexts() {
        ContextController controller = ContextController.getInstance();
        if (controller != null) {
            controller.disableContexts();
        }
    }

    /**
     * Allow the contexts with the given tags to be launched automatically upon proximity or vision
     * detection.
     */
    public void enableContextsWithTags(List<String> tags) {
        // Copies the tags into a native string vector, reserving its size first.
        ContextController controller = ContextController.getInstance();
        if (controller != null) {
            StringVector tagList = new StringVector();
            tagList.reserve(tags.size());
            for (String tag : tags) {
                tagList.add(tag);
            }
            controller.enableContextsWithTags(tagList);
        }
    }

    /**
     * Change the SDK license for a new one.
     *
     * @param newLicenseKey API Key to use for licensing the SDK
     */
    public void setLicenseKey(String newLicenseKey) {
        // An identical key is ignored. A new key is stored and passed on to the native controller.
        if (newLicenseKey.equals(apiKey)) {
            Log.w(TAG, "New license key is equal to current license key. Abort.");
            return;
        }

        apiKey = newLicenseKey;

        SDKController controller = SDKController.getInstance();
        if (controller != null) {
            controller.changeLicenseKey(newLicenseKey);
        }
    }

    /**
     * Force the language to use for the SDK, even if the SDK should display another language
     * @param languageCode The ISO language code to use with the SDK. Use null to remove it and fallback to default behavior
     */
    public void forceLanguage(final String languageCode) {
        // Applies the language now and saves it so that init restores it on the next start. Null
        // removes the saved value.
        Translator.forceLanguage(languageCode);

        SharedPreferences.Editor editor = getPrivateSharedPrefs().edit();
        if (languageCode != null) {
            editor.putString("forcedLanguageCode", languageCode);
        } else {
            editor.remove("forcedLanguageCode");
        }
        editor.apply();
    }


    /*
     *
     * GETTERS/SETTERS : USER INPUTS
     */

    public void setCloudRecognitionLanguage(String newLang) {
        this.cloudRecognitionLanguage = newLang;
    }


    public VDARLocalizationManager getLocalizationManager() {
        return localizationManager;
    }

    public VDARNearbyGPSManager getNearbyGPSManager() {
        return nearbyGPSManager;
    }

    Handler getUIHandler() {
        return uiHandler;
    }

    /**
     * Return the context on which the user entered as the last recognized context.
     *
     * @return the context on which the user entered as the last recognized context.
     */
    String getLastContextId() {
        return mLastContextId;
    }


    public static Context getAndroidActivity() {
        return androidContext;
    }

    /**
     * Uses the Activity's runOnUiThread, which runs at once when already on the UI thread.
     * Otherwise it posts to the main-looper handler. With neither available, the runnable runs on
     * the caller's thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (androidContext != null && androidContext instanceof Activity) {
            ((Activity) androidContext).runOnUiThread(runnable);
        } else if (uiHandler != null) {
            uiHandler.post(runnable);
        } else {
            runnable.run();
        }
    }


    /*
     *
     * GETTERS/SETTERS
     */

    VDARAnnotationView getCurrentAnnotationView() {
        return annotationView;
    }

    public VDARAjaxAppDataProvider getAjaxAppDataProvider() {
        return ajaxAppDataProvider;
    }



}
