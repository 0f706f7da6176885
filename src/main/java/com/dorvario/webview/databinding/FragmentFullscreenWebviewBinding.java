/*
 * Binds the fragment_fullscreen_webview layout, whose root is a RelativeLayout holding a
 * DorvarioVideoFullscreenWebView. inflate builds the layout, attaches it to a parent only on
 * request, and hands the root to bind. bind casts the root, looks up the web view, and fails with
 * a named NullPointerException if it is absent.
 */
package com.dorvario.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvario.webview.DorvarioVideoFullscreenWebView;
import com.dorvario.webview.R;

public final class FragmentFullscreenWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout fullscreenParentView;

  @NonNull
  public final DorvarioVideoFullscreenWebView fullscreenWebView;

  private FragmentFullscreenWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fullscreenParentView,
      @NonNull DorvarioVideoFullscreenWebView fullscreenWebView) {
    this.rootView = rootView;
    this.fullscreenParentView = fullscreenParentView;
    this.fullscreenWebView = fullscreenWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullscreenWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFullscreenWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, not the parent; attaching is done
    // explicitly just after.
    View root = inflater.inflate(R.layout.fragment_fullscreen_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFullscreenWebviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // fullscreenParentView is the root itself, not a looked-up child, so it and rootView always
      // refer to the same view.
      RelativeLayout fullscreenParentView = (RelativeLayout) rootView;

      id = R.id.fullscreenWebView;
      // This is the only lookup that can fail, so any exception below always names
      // fullscreenWebView.
      DorvarioVideoFullscreenWebView fullscreenWebView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenWebView == null) {
        break missingId;
      }

      return new FragmentFullscreenWebviewBinding((RelativeLayout) rootView, fullscreenParentView,
          fullscreenWebView);
    }
    // Reached only when the web view is absent, and getResourceName turns the id into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
