/*
 * Runs a foreground service that shows a persistent notification with a Stop button and turns each
 * batch of nearby GPS points from the SDK's nearby GPS manager into high-priority notifications
 * that reopen the current activity with the point's context ID. The order in onStartCommand
 * matters: channels are created, then the stop receiver is registered, then the foreground
 * notification is posted, and only then does the service register for point events. Once set,
 * notificationManager also marks the service as started. The static currentNotificationID supplies
 * each point notification's id and its PendingIntent request code, and onDestroy resets it.
 */
package com.ixtanix.android.vdarsdk.geopoint;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.ixtanix.android.vdarsdk.R;
import com.ixtanix.android.vdarsdk.Translator;
import com.ixtanix.android.vdarsdk.VDARNearbyGPSManagerEventReceiver;
import com.ixtanix.android.vdarsdk.VDARSDKController;

import java.util.List;

public class GPSNotificationsService extends Service implements VDARNearbyGPSManagerEventReceiver {
    public static final String TAG = "GPSNotificationsService";
    /**
     * Read on every batch of points; while false (the default for a static boolean), points are
     * only logged and nothing is posted, but the service keeps running.
     */
    public static boolean displayNotifications;
    private static final String CHANNEL_ID = "VDARSDK_GPSForegroundServiceChannel";
    private static final String DETECTED_POINT_CHANNEL_ID = CHANNEL_ID + "_NearbyPoint";
    /**
     * Point notifications start at this id plus one (41701), so they never replace the persistent
     * notification.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 41700;
    /**
     * The Stop button's broadcast intent and the receiver's filter both use this action, so the
     * two must stay equal.
     */
    private static final String ACTION_STOP_SERVICE = "com.ixtanix.android.vdarsdk.ACTION_STOP_SERVICE";

    private NotificationManager notificationManager;
    private BroadcastReceiver stopButtonBroadcastReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated startService call lands here and returns early, so the receiver and the event
        // listener are not registered twice; START_NOT_STICKY means the system does not recreate
        // the service after killing it.
        if (notificationManager != null) {
            return START_NOT_STICKY;
        }

        VDARSDKController.log(android.util.Log.INFO, TAG, "Starting foreground service");
        // On API 26 and later, the channels must exist before startForeground posts on CHANNEL_ID.
        createNotificationChannel();
        registerStopButtonReceiver();
        startForeground(FOREGROUND_NOTIFICATION_ID, createPersistentNotification());
        // Registered last, so no point event can reach sendNotification before notificationManager
        // is set.
        VDARSDKController.getInstance().getNearbyGPSManager().registerEventReceiver(this);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering before detection stops means no new notifications are posted while the
        // service tears down.
        VDARSDKController.getInstance().getNearbyGPSManager().unregisterEventReceiver(this);
        VDARSDKController.getInstance().getNearbyGPSManager().stopNearbyGPSDetection();

        // The counter is static and would otherwise carry on across service instances in the same
        // process; the next start begins again at 41701.
        currentNotificationID = FOREGROUND_NOTIFICATION_ID + 1;
        unregisterReceiver(stopButtonBroadcastReceiver);
        // Removes the point notifications as well as the persistent one.
        notificationManager.cancelAll();

        VDARSDKController.log(android.util.Log.INFO, TAG, "Stopping foreground service");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {
        VDARSDKController.log(android.util.Log.INFO, TAG, "Creating notification channel");
        // Assigned on every API level, even where no channel is created, because onStartCommand
        // checks it as the started marker.
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the persistent notification silent, while the point channel
            // below is high importance and vibrates.
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    Translator.translate("GPS Notifications"),
                    NotificationManager.IMPORTANCE_LOW
            );
            notificationManager.createNotificationChannel(serviceChannel);

            NotificationChannel nearbyPointChannel = new NotificationChannel(
                    DETECTED_POINT_CHANNEL_ID,
                    Translator.translate("New point detected"),
                    NotificationManager.IMPORTANCE_HIGH
            );
            nearbyPointChannel.enableVibration(true);
            notificationManager.createNotificationChannel(nearbyPointChannel);
        }
    }

    private Notification createNotification(String title, String text, String contextID) {
        VDARSDKController.log(android.util.Log.INFO, TAG, "Creating new notification " + text + " " + contextID);
        Context context = VDARSDKController.getAndroidActivity();

        // Targets the class of the current SDK activity and carries the point's context ID with
        // type "openContext".
        Intent notificationIntent = new Intent(context, context.getClass());
        notificationIntent.putExtra("contextID", contextID);
        notificationIntent.putExtra("type", "openContext");
        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the counter's value before sendNotification increments it, so it
        // equals the notification id; with the first point it is 41701 for both. Distinct codes
        // keep a separate PendingIntent, with its own contextID, for each point.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, currentNotificationID, notificationIntent, flag);
        
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return new NotificationCompat.Builder(this, DETECTED_POINT_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(applicationInfo.icon)
                .setGroup(NOTIFICATION_GROUP_KEY)
                .setGroupSummary(false)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVibrate(new long[]{100, 400, 200, 800})
                .build();
    }

    private Notification createPersistentNotification() {
        Context context = VDARSDKController.getAndroidActivity();
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        Intent buttonIntent = new Intent();
        buttonIntent.setAction(ACTION_STOP_SERVICE);
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        // Sends an implicit broadcast that reaches stopButtonBroadcastReceiver, which stops the
        // service.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, buttonIntent, flag);

        MediaStyle mediaStyle = new MediaStyle();
        // Index 0 is the only action, Stop, so the button shows in the collapsed view; setOngoing
        // keeps the user from swiping the notification away.
        mediaStyle.setShowActionsInCompactView(0);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(Translator.translate("GPS Notifications"))
                .setContentText(Translator.translate("Tap on the cross to stop"))
                .setSmallIcon(applicationInfo.icon)
                .addAction(R.drawable.ic_close_black_32dp, "Stop", pendingIntent)
                .setOngoing(true)
                .setStyle(mediaStyle)
                .build();
    }

    private static final String NOTIFICATION_GROUP_KEY = "com.ixtanix.android.vdarsdk.geopoint.GPSNotifications";
    private static int currentNotificationID = 41701;

    private void sendNotification(Notification notification) {
        VDARSDKController.log(android.util.Log.INFO, TAG, "Sending new notification");
        // Post-increment uses the current id and then advances it, so each point gets a new id.
        notificationManager.notify(currentNotificationID++, notification);
    }

    private void registerStopButtonReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STOP_SERVICE);

        // Ignores the intent's contents; any ACTION_STOP_SERVICE broadcast calls stopSelf, and the
        // system then runs onDestroy.
        stopButtonBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopService();
            }
        };

        registerReceiver(stopButtonBroadcastReceiver, intentFilter);
    }

    private void stopService() {
        stopSelf();
    }

    @Override
    public void onNewNearbyGPSPoints(List<VDARGPSPoint> list, float latitude, float longitude) {
        // Logged before the flag check, so a batch is recorded even when notifications are off; an
        // empty list posts nothing.
        VDARSDKController.log(android.util.Log.DEBUG, TAG, "New GPS Points received " + list.size());

        if (!displayNotifications) {
            return;
        }

        // Each point gets its own notification, so a batch of three uses three consecutive ids.
        for (int i = 0 ; i < list.size() ; i++) {
            VDARGPSPoint point = list.get(i);
            Notification notification = createNotification(Translator.translate("New point detected"), Translator.translate("Discover ") + point.getLabel(), point.getContextID());
            sendNotification(notification);
        }
    }
}
