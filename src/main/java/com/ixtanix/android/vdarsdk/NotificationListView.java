/*
 * Builds the list shown inside an alert dialog of context notifications: the rows are nearby
 * beacons or pending notifications, plus GPS points near the given position. Each row shows a
 * title, a distance or message, a thumbnail and an ignore button. The constructor creates a
 * progress footer and an empty-state footer, then calls refresh, which rebuilds the rows and
 * installs a new adapter. Tapping a closed swipe row activates that context. The ignore button
 * ignores the context on the rendering thread. Both handlers dismiss the same dialog passed to the
 * constructor.
 */
package com.ixtanix.android.vdarsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtanix.android.vdarsdk.geopoint.GeoPointManager;
import com.ixtanix.android.vdarsdk.geopoint.GpsPoint;
import com.ixtanix.android.vdarsdk.geopoint.VDARGPSPoint;
import com.ixtanix.android.vdarsdk.jni.ContextController;
import com.ixtanix.android.vdarsdk.swipe.SwipeLayout;
import com.ixtanix.android.vdarsdk.swipe.adapters.ArraySwipeAdapter;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The custom view which is used to init list view and its data source.
 *
 */
class NotificationListView extends ListView {

    private static final String TAG = "NotificationListView";

    /**
     * Chooses in refresh whether the base rows come from nearby beacons or pending notifications;
     * NONE adds no base rows.
     */
    private final NotificationListBeaconMode mBeaconMode;

    /**
     * Dialog that hosts this list; both the row click and the ignore button dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Indeterminate spinner, added as a footer while the position is still (0, 0).
     */
    private final ProgressBar mFooterView;

    /**
     * Footer holding a centered "No content in range." text, added when a known or null position
     * ends up with no rows at all.
     */
    private final LinearLayout mEmptyView;

    NotificationListView(Context context, AlertDialog dialog, NotificationListBeaconMode beaconMode, GpsPoint currentPosition) {
        super(context);
        this.dialog = dialog;
        this.mBeaconMode = beaconMode;

        mFooterView = new ProgressBar(context);
        mFooterView.setIndeterminate(true);
        mEmptyView = new LinearLayout(context);
        TextView emptyTextView = new TextView(context);
        mEmptyView.addView(emptyTextView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int heightInDp = 16;
        Resources r = context.getResources();
        // Converts 16 dp into pixels for the top margin of the empty text; for example, at a
        // display density of 2.0 this gives 32 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, r.getDisplayMetrics());
        params.setMargins(0, px, 0, 0);
        emptyTextView.setLayoutParams(params);
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setText(Translator.translate("No content in range."));

        // Must run after both footer views exist, because refresh adds one of them.
        refresh(currentPosition);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only on SwipeLayout rows whose swipe is closed, so tapping a row with its
                // actions swiped open does not activate the context.
                if (view instanceof SwipeLayout) {
                    SwipeLayout sl = (SwipeLayout) view;
                    if (sl.getOpenStatus() == SwipeLayout.Status.Close) {
                        // pass over event to framework
                        ContextNotification notification = (ContextNotification) parent.getAdapter().getItem(position);
                        NotificationHelper.activateContext(notification.getContextID());
                        // dismiss alert
                        NotificationListView.this.dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds every row from scratch and replaces the adapter, so it can be called again with a
     * new position. Both footers are removed first so that repeated calls never stack them.
     */
    public void refresh(GpsPoint currentPosition) {
        // clear custom views
        removeFooterView(mFooterView);
        removeFooterView(mEmptyView);

        // prepare data controller
        List<ContextNotification> contextNotifications = new LinkedList<ContextNotification>();
        // In NEARBY mode each beacon context id becomes a row with a null title; fillValues later
        // resolves that title to the context name, or to "Beacon".
        if (mBeaconMode == NotificationListBeaconMode.NEARBY) {
            List<String> beacons = VDARSDKController.getInstance().getNearbyBeacons();
            for (String contextId : beacons) {
                ContextNotification contextNotification = new ContextNotification();
                contextNotification.setTitle(null); // Force to use title from VDARContext
                contextNotification.setMessage("< 20 m");
                contextNotification.setContextID(contextId);

                contextNotifications.add(contextNotification);
            }
        } else if (mBeaconMode == NotificationListBeaconMode.PENDING_NOTIFICATIONS) {
            // The GPS rows below are appended to the same list object returned here.
            contextNotifications = VDARSDKController.getInstance().getPendingNotifications();
        }

        // A position of (0, 0) means no position yet: show a progress indicator
        if (currentPosition != null && currentPosition.getLatitude() == 0.0f && currentPosition.getLongitude() == 0.0f) {
            // No GPS rows and no empty footer are added in this case; any base rows from the
            // beacon mode still appear above the spinner.
            addFooterView(mFooterView);
        } else {

            // If we have a valid position, we try to find content nearby
            if (currentPosition != null) {

                // Search for visible content.
                List<VDARGPSPoint> nearbyGeoPoints = GeoPointManager.getNearbyGPSPoints(currentPosition.getLatitude(), currentPosition.getLongitude());

                // Each nearby point becomes a row whose message is its distance as text from
                // formatDistance.
                for (VDARGPSPoint gpsPoint: nearbyGeoPoints) {
                    ContextNotification contextNotification = new ContextNotification();

                    contextNotification.setTitle(gpsPoint.getLabel());
                    contextNotification.setContextID(gpsPoint.getContextID());
                    contextNotification.setMessage(formatDistance(gpsPoint.getDistanceFromCurrentPos()));

                    // add list item
                    contextNotifications.add(contextNotification);
                }
            }

            // Checked only after all sources are merged, so the empty footer shows only when
            // neither the beacon mode nor the GPS search produced a row.
            if (contextNotifications.isEmpty()) {
                addFooterView(mEmptyView);
            }
        }



        VDARSDKController.log(Log.INFO, TAG, "Displaying notification list view with " + contextNotifications.size() + " notifications.");


        // A fresh adapter on each refresh replaces the old rows entirely.
        setAdapter(new NotificationListViewAdapter(getContext(), contextNotifications));
    }

    /**
     * Below 1000 m the distance is truncated to whole meters, so 999.9 becomes "999 m". From 1000
     * m on it is shown in kilometers with one decimal and digit grouping: in an English locale
     * 1534 becomes "1.5 km" and 12345678 becomes "12,345.7 km".
     */
    private String formatDistance(float distanceInMeters) {
        if (distanceInMeters < 1000) {
            int intDistance = (int) distanceInMeters;
            return intDistance + " m";
        } else {
            DecimalFormat df = new DecimalFormat("###,###.0");
            return df.format(distanceInMeters / 1000.0) + " km";
        }
    }

    /**
     * Selects which base rows refresh starts from.
     */
    public enum NotificationListBeaconMode {
        NEARBY, PENDING_NOTIFICATIONS, NONE
    }

    /**
     * Caches a row's child views in the row's tag, so fillValues looks them up only once per
     * inflated row.
     */
    static class ViewHolder {
        private TextView titleTextView;
        private TextView messageTextView;
        private Button ignoreButton;

        private ImageView imageView;
    }

    /**
     * Swipe-capable adapter. generateView inflates a row, and fillValues binds a notification to a
     * row that may be newly made or recycled.
     */
    private class NotificationListViewAdapter extends ArraySwipeAdapter<ContextNotification> {

        private final Context mContext;

        public NotificationListViewAdapter(Context context, List<ContextNotification> objects) {
            super(context, -1, objects);
            this.mContext = context;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Every row uses the same swipe layout id.
            return R.id.vdarNotificationListSwipeLayout;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false, so the list places the row itself; the ignore
            // label is translated once here rather than on every bind.
            View v = inflater.inflate(R.layout.notification_list, parent, false);
            Button ignoreButton = (Button) v.findViewById(R.id.vdarNotificationListDeleteButton);
            ignoreButton.setText(Translator.translate("Ignore"));
            return v;
        }

        @Override
        public void fillValues(final int position, View convertView) {
            ViewHolder holder;
            // A null tag means a newly inflated row; otherwise the holder from an earlier bind is
            // reused.
            if (convertView.getTag() == null) {
                holder = new ViewHolder();
                holder.titleTextView = (TextView) convertView.findViewById(R.id.vdarNotificationListTitleTextView);
                holder.messageTextView = (TextView) convertView.findViewById(R.id.vdarNotificationListMessageTextView);
                holder.ignoreButton = (Button) convertView.findViewById(R.id.vdarNotificationListDeleteButton);
                holder.imageView = (ImageView) convertView.findViewById(R.id.vdarNotificationListImageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ContextNotification contextNotification = super.getItem(position);
            // Null when the controller has no context for this id; then no thumbnail is requested
            // and a null title falls back to "Beacon".
            VDARContext context = VDARSDKController.getInstance().getContext(contextNotification.getContextID());

            // Title precedence: the notification's own title, then the context name, then
            // "Beacon".
            if (contextNotification.getTitle() == null) {
                if (context == null) {
                    holder.titleTextView.setText("Beacon");
                } else {
                    holder.titleTextView.setText(context.getName());
                }
            } else {
                holder.titleTextView.setText(contextNotification.getTitle());
            }

            holder.messageTextView.setText(contextNotification.getMessage());
            // Clears the image of a recycled row first. The async callback sets a bitmap only
            // while the image is still empty and the row is still bound to this load.
            holder.imageView.setImageDrawable(null);
            // A new token on each bind lets the async callback tell whether the row has since been
            // bound to another item. Comparing references is enough because every bind creates a
            // new object.
            final Object loadToken = new Object();
            holder.imageView.setTag(loadToken);

            if (context != null) {
                final ViewHolder holder2 = holder;
                context.getContextImageThumbnailAsynchronously(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // Skips null results, callbacks from an earlier bind of a recycled row,
                        // and rows that already show an image.
                        if (arg != null && holder2.imageView.getTag() == loadToken && holder2.imageView.getDrawable() == null) {
                            Bitmap b = (Bitmap) arg;
                            holder2.imageView.setImageBitmap(b);
                        }
                    }
                });
            }

            holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the id of the notification captured at this bind, not the row's current
                    // item.
                    final String ctxId = contextNotification.getContextID();

                    VDARContext context = VDARSDKController.getInstance().getContext(ctxId);
                    if (context != null) {
                        // The context is loaded and then ignored through ContextController on the
                        // rendering thread. The dialog below is dismissed right away, whether or
                        // not a context was found.
                        VDARSDKController.getInstance().runInRenderingThread(new Runnable() {
                            public void run() {
                                ContextController cc = ContextController.getInstance();
                                cc.loadContext(ctxId);
                                cc.getContext(ctxId).ignore();
                            }
                        });
                    }

                    dialog.dismiss();
                }
            });
        }
    }
}
