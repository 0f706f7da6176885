/*
 * Fragment base that asks the subclass for a typed listener when attached, clears it on detach,
 * and hides the soft keyboard on pause.
 */
package com.dorvario.core

import android.content.Context
import android.view.inputmethod.InputMethodManager

abstract class AbstractBindingFragment<IL : AbstractBindingFragment.AbstractInteractionListener?> :
    DorvarioCoreFragment() {

    protected var mListener: IL? = null

    override fun onPause() {
        super.onPause()
        try {
            val inputManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Casting a null service to InputMethodManager throws NullPointerException, which the
            // catch prints instead of crashing.
            if (view != null) inputManager.hideSoftInputFromWindow(requireView().windowToken, 0)
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = try {
            // Receives the host activity, not the context argument. Any ClassCastException is
            // rethrown with a message naming that activity.
            getInteractionListener(activity)
        } catch (ignore: ClassCastException) {
            throw ClassCastException("$activity must implement AbstractInteractionListener")
        }
    }

    protected abstract fun getInteractionListener(activity: Context?): IL

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }
    interface AbstractInteractionListener
    companion object {
        private val LOG_TAG = AbstractBindingFragment::class.java.name
    }
}
