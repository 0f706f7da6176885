// Stand-in for the swipe layout library's array adapter bundled with the AR SDK (outside code, missing).
package com.ixtanix.android.vdarsdk.swipe.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * getView generates a row only when none is recycled, then always fills it.
 */
public abstract class ArraySwipeAdapter<T> extends ArrayAdapter<T> {
  public ArraySwipeAdapter(Context context, int resource, List<T> objects) {
    super(context, resource, objects);
  }

  public abstract int getSwipeLayoutResourceId(int position);

  public abstract View generateView(int position, ViewGroup parent);

  public abstract void fillValues(int position, View convertView);

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView == null ? generateView(position, parent) : convertView;
    fillValues(position, v);
    return v;
  }
}
