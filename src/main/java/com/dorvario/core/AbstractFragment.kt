/*
 * Fragment base that inflates the layout a subclass names, keeps it in layout, and returns it as
 * the fragment's view. Like AbstractBindingFragment, it fetches a typed listener from the subclass
 * on attach, drops it on detach, and hides the keyboard on pause. Here the listener type bound is
 * non-null.
 */
package com.dorvario.core

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

abstract class AbstractFragment<IL : AbstractFragment.AbstractInteractionListener> : DorvarioCoreFragment() {

    protected var mListener: IL? = null
    protected var layout: View? = null

    @Throws(Resources.NotFoundException::class)
    protected abstract fun getFragmentLayoutId(): Int

    interface AbstractInteractionListener

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        try {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            layout = inflater.inflate(getFragmentLayoutId(), container, false)

        } catch (ignore: Resources.NotFoundException) {
            Log.e(LOG_TAG, "Did you forget to override abstract method getFragmentLayoutId?", ignore)
        }


        // layout is never reset. After a failed inflation this returns the previous view, or null
        // if no inflation ever succeeded.
        return layout
    }

    override fun onPause() {
        super.onPause()
        try {
            val inputManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (view != null) inputManager.hideSoftInputFromWindow(requireView().windowToken, 0)
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mListener stays null until this runs, so read it only between attach and detach.
        mListener = try {
            getInteractionListener(activity)
        } catch (ignore: ClassCastException) {
            throw ClassCastException("$activity must implement AbstractInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    protected abstract fun getInteractionListener(activity: Context?): IL

    companion object {
        private val LOG_TAG = AbstractFragment::class.java.name
    }
}
