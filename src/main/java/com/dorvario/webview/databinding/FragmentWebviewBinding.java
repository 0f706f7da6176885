/*
 * Binds the fragment_webview layout, whose root is a ConstraintLayout, to typed fields for the
 * scroll view, the dialog button row with its OK and Cancel buttons, and the DorvarioWebView.
 * inflate builds the layout, attaches it to a parent only on request, and passes the root to bind.
 * bind casts the root and then looks up each child in turn, stopping at the first one that is
 * absent. The public relativeLayout field is the root itself, despite its type being
 * ConstraintLayout.
 */
package com.dorvario.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvario.webview.DorvarioWebView;
import com.dorvario.webview.R;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final ScrollView videoScrollView;

  @NonNull
  public final LinearLayout webDialogButtons;

  @NonNull
  public final Button webDialogCancel;

  @NonNull
  public final Button webDialogOk;

  @NonNull
  public final DorvarioWebView webView;

  private FragmentWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout relativeLayout, @NonNull ScrollView videoScrollView,
      @NonNull LinearLayout webDialogButtons, @NonNull Button webDialogCancel,
      @NonNull Button webDialogOk, @NonNull DorvarioWebView webView) {
    this.rootView = rootView;
    this.relativeLayout = relativeLayout;
    this.videoScrollView = videoScrollView;
    this.webDialogButtons = webDialogButtons;
    this.webDialogCancel = webDialogCancel;
    this.webDialogOk = webDialogOk;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root and not the parent; any attaching is done
    // explicitly afterwards.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast and not looked up, so a root of any other type fails with a
      // ClassCastException before any child lookup.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      // Lookups go in this order, and the first one that returns null decides which id the
      // exception names; for example, a missing webDialogOk is reported even if webView is missing
      // too.
      id = R.id.videoScrollView;
      ScrollView videoScrollView = ViewBindings.findChildViewById(rootView, id);
      if (videoScrollView == null) {
        break missingId;
      }

      id = R.id.webDialogButtons;
      LinearLayout webDialogButtons = ViewBindings.findChildViewById(rootView, id);
      if (webDialogButtons == null) {
        break missingId;
      }

      id = R.id.webDialogCancel;
      Button webDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (webDialogCancel == null) {
        break missingId;
      }

      id = R.id.webDialogOk;
      Button webDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (webDialogOk == null) {
        break missingId;
      }

      // webView is checked last, so it is reported only when all four earlier views were found.
      id = R.id.webView;
      DorvarioWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentWebviewBinding((ConstraintLayout) rootView, relativeLayout, videoScrollView,
          webDialogButtons, webDialogCancel, webDialogOk, webView);
    }
    // Reached only through a break, with id still holding the failed lookup, so the message names
    // exactly one missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
