/*
 * Binds the listitem_download_progress card layout, exposing its file-name text, progress text,
 * progress bar, cancel text and message text as final fields. Each inflate overload inflates the
 * layout and hands the root to bind. bind looks up the five child views in a fixed order and stops
 * at the first one missing. The root itself is cast to CardView, so bind throws ClassCastException
 * if given a root of another type.
 */
package com.dorvario.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvario.client.R;

public final class ListitemDownloadProgressBinding implements ViewBinding {
    public final TextView downloadFileName;
    public final TextView downloadProgress;
    public final ProgressBar progressBar;
    public final TextView progressCancel;
    public final TextView progressMessage;
    private final CardView rootView;

    private ListitemDownloadProgressBinding(CardView rootView, TextView downloadFileName, TextView downloadProgress, ProgressBar progressBar, TextView progressCancel, TextView progressMessage) {
        this.rootView = rootView;
        this.downloadFileName = downloadFileName;
        this.downloadProgress = downloadProgress;
        this.progressBar = progressBar;
        this.progressCancel = progressCancel;
        this.progressMessage = progressMessage;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CardView getRoot() {
        return this.rootView;
    }

    public static ListitemDownloadProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListitemDownloadProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and only then added to parent when attachToParent is
        // true, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.listitem_download_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListitemDownloadProgressBinding bind(View rootView) {
        // Each nested branch either goes on to the next lookup or stores the ID it failed on in
        // id, so the exception names the first missing view. For example, if download_file_name is
        // found but download_progress is not, id becomes id2 and the message names
        // download_progress.
        int id = R.id.download_file_name;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textView != null) {
            int id2 = R.id.download_progress;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id2);
            if (textView2 != null) {
                int id3 = R.id.progress_bar;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id3);
                if (progressBar != null) {
                    int id4 = R.id.progress_cancel;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id4);
                    if (textView3 != null) {
                        int id5 = R.id.progress_message;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id5);
                        if (textView4 != null) {
                            return new ListitemDownloadProgressBinding((CardView) rootView, textView, textView2, progressBar, textView3, textView4);
                        }
                        id = id5;
                    } else {
                        id = id4;
                    }
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // If the very first lookup fails, id still holds download_file_name from its initial
        // assignment, so that case needs no else branch.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
