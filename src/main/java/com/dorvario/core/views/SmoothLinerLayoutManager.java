/*
 * A LinearLayoutManager whose smooth scrolling brings the target item to the middle of the
 * RecyclerView instead of the default edge alignment. Out-of-range positions are rejected before
 * any scroller starts, and the scroller computes its offset from the view and box centres.
 */
package com.dorvario.core.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLinerLayoutManager extends LinearLayoutManager {

    private final static String LOG_TAG = SmoothLinerLayoutManager.class.getName();

    public SmoothLinerLayoutManager(Context context) {
        super(context);
    }

    public SmoothLinerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothLinerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // Positions equal to or past the item count are logged and dropped; negative positions get
        // past this check and are handled below.
        if(position >= getItemCount()) {
            Log.e(LOG_TAG, "Cannot scroll to "+position+", item count is "+getItemCount());
            return;
        }

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return super.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel
            (DisplayMetrics displayMetrics) {
                return super.calculateSpeedPerPixel(displayMetrics);
            }

            // Scrolls so that the center of the target view lines up with the center of the box.
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int
                    boxEnd, int snapPreference)
            {
                // The offset is the box centre minus the view centre, and snapPreference is
                // ignored. For example, a box 0..1000 and a view 1200..1400 give 500 - 1300 =
                // -800.
                return ((boxStart + (boxEnd - boxStart) / 2) -
                        (viewStart + (viewEnd - viewStart) / 2));
            }
        };
        smoothScroller.setTargetPosition(position);
        Log.d(LOG_TAG, "---scrollToPosition: "+position);
        // A negative position still builds the scroller and logs, but nothing scrolls.
        if(position>=0) {
            startSmoothScroll(smoothScroller);
        }
    }
}
