/*
 * Wraps the fragment_progress layout so callers reach its root LinearLayout and its RecyclerView
 * through typed fields. Both inflate overloads pass the inflated root to bind, which checks the
 * view tree. A binding is built only once the recycler has been found.
 */
package com.dorvario.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvario.client.R;

public final class FragmentProgressBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView progressRecycler;

    private FragmentProgressBinding(LinearLayout rootView, RecyclerView progressRecycler) {
        this.rootView = rootView;
        this.progressRecycler = progressRecycler;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false for attaching, and the view is added afterwards when
        // attachToParent is true, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.fragment_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentProgressBinding bind(View rootView) {
        int id = R.id.progress_recycler;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            return new FragmentProgressBinding((LinearLayout) rootView, recyclerView);
        }
        // Reached only when the recycler lookup returned null. The resource name of the absent ID
        // goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
