/*
 * Binds the views of the ar_activity layout to typed fields, so callers get them without looking
 * each one up again. inflate builds the layout through the given LayoutInflater, adds it to the
 * parent only when asked, and passes the new root to bind. bind looks up each required child by id
 * in a fixed order and stops at the first one that is absent, naming it in a NullPointerException.
 * The root view is cast to RelativeLayout and stored twice: privately as rootView for getRoot, and
 * publicly as root.
 */
package com.dorvario.ixtanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvario.ixtanix.R;
import com.ixtanix.android.vdarsdk.VDARAnnotationView;

public final class ArActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arFoundBorder;

  @NonNull
  public final Toolbar arToolbar;

  @NonNull
  public final VDARAnnotationView arview;

  @NonNull
  public final ImageView cornerBottomleft;

  @NonNull
  public final ImageView cornerBottomright;

  @NonNull
  public final ImageView cornerTopleft;

  @NonNull
  public final ImageView cornerTopright;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final RelativeLayout qrScannerView;

  @NonNull
  public final RelativeLayout root;

  private ArActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arFoundBorder,
      @NonNull Toolbar arToolbar, @NonNull VDARAnnotationView arview,
      @NonNull ImageView cornerBottomleft, @NonNull ImageView cornerBottomright,
      @NonNull ImageView cornerTopleft, @NonNull ImageView cornerTopright,
      @NonNull ProgressBar progressbar, @NonNull RelativeLayout qrScannerView,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.arFoundBorder = arFoundBorder;
    this.arToolbar = arToolbar;
    this.arview = arview;
    this.cornerBottomleft = cornerBottomleft;
    this.cornerBottomright = cornerBottomright;
    this.cornerTopleft = cornerTopleft;
    this.cornerTopright = cornerTopright;
    this.progressbar = progressbar;
    this.qrScannerView = qrScannerView;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the returned root has no parent until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so it returns the layout's own root and not the parent;
    // attaching is done by hand below, so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.ar_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // For example, if ar_found_border is found but ar_toolbar is not, the break happens with id
    // set to R.id.ar_toolbar, and only that view is reported.
    missingId: {
      id = R.id.ar_found_border;
      // findChildViewById returns null when no view under rootView carries the id, which is what
      // triggers the break.
      ImageView arFoundBorder = ViewBindings.findChildViewById(rootView, id);
      if (arFoundBorder == null) {
        break missingId;
      }

      id = R.id.ar_toolbar;
      Toolbar arToolbar = ViewBindings.findChildViewById(rootView, id);
      if (arToolbar == null) {
        break missingId;
      }

      id = R.id.arview;
      VDARAnnotationView arview = ViewBindings.findChildViewById(rootView, id);
      if (arview == null) {
        break missingId;
      }

      id = R.id.corner_bottomleft;
      ImageView cornerBottomleft = ViewBindings.findChildViewById(rootView, id);
      if (cornerBottomleft == null) {
        break missingId;
      }

      id = R.id.corner_bottomright;
      ImageView cornerBottomright = ViewBindings.findChildViewById(rootView, id);
      if (cornerBottomright == null) {
        break missingId;
      }

      id = R.id.corner_topleft;
      ImageView cornerTopleft = ViewBindings.findChildViewById(rootView, id);
      if (cornerTopleft == null) {
        break missingId;
      }

      id = R.id.corner_topright;
      ImageView cornerTopright = ViewBindings.findChildViewById(rootView, id);
      if (cornerTopright == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.qr_scanner_view;
      RelativeLayout qrScannerView = ViewBindings.findChildViewById(rootView, id);
      if (qrScannerView == null) {
        break missingId;
      }

      // The root field is not searched for by id; it is rootView itself, so a root that is not a
      // RelativeLayout fails here with a ClassCastException and not with the missing-view
      // exception.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ArActivityBinding((RelativeLayout) rootView, arFoundBorder, arToolbar, arview,
          cornerBottomleft, cornerBottomright, cornerTopleft, cornerTopright, progressbar,
          qrScannerView, root);
    }
    // This line is reached only through a break, so id always names the lookup that failed;
    // getResourceName turns it into a readable name that includes package, type and entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
