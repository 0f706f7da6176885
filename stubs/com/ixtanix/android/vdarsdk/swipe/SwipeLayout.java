// Stand-in for the swipe layout library bundled with the AR SDK (outside code, missing): a plain row that stays
// closed (no swiping), so taps reach the list.
package com.ixtanix.android.vdarsdk.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
  public enum Status {
    Middle,
    Open,
    Close
  }

  public SwipeLayout(Context context) {
    super(context);
  }

  public SwipeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Status getOpenStatus() {
    return Status.Close;
  }
}
