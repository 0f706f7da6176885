/*
 * Binds the listitem_progress card layout, giving typed access to its progress bar, cancel text
 * and message text. Each inflate overload inflates the layout and hands the root to bind. bind
 * checks the three children in the order progress_bar, progress_cancel, progress_message. It
 * builds the binding only when all three are found, and casts the root to CardView.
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

public final class ListitemProgressBinding implements ViewBinding {
    public final ProgressBar progressBar;
    public final TextView progressCancel;
    public final TextView progressMessage;
    private final CardView rootView;

    private ListitemProgressBinding(CardView rootView, ProgressBar progressBar, TextView progressCancel, TextView progressMessage) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.progressCancel = progressCancel;
        this.progressMessage = progressMessage;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CardView getRoot() {
        return this.rootView;
    }

    public static ListitemProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListitemProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added to parent afterwards only when attachToParent
        // is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.listitem_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListitemProgressBinding bind(View rootView) {
        // id tracks the lookup in progress: it starts at progress_bar and is overwritten with the
        // ID of whichever later lookup returned null. For example, if the bar and cancel views are
        // found but the message view is missing, id is left as id3.
        int id = R.id.progress_bar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
            int id2 = R.id.progress_cancel;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id2);
            if (textView != null) {
                int id3 = R.id.progress_message;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id3);
                if (textView2 != null) {
                    return new ListitemProgressBinding((CardView) rootView, progressBar, textView, textView2);
                }
                id = id3;
            } else {
                id = id2;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
