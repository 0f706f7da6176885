/*
 * Root fragment that writes a debug line under the tag DorvarioCoreFragment for each lifecycle
 * callback it overrides, then defers to Fragment. javaClass.simpleName names the runtime subclass,
 * so a subclass called HomeFragment logs "Fragment HomeFragment onResume". In every override the
 * log call comes before super, so the line appears even if the superclass call throws.
 */
package com.dorvario.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Uses the no-argument Fragment constructor, so no content layout id is set.
 */
abstract class DorvarioCoreFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onDestroy")
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onCreateView")
        // With no content layout id, Fragment returns null here. A subclass therefore shows
        // nothing unless it overrides this and inflates its own view, as AbstractFragment does.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onDestroyView")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onResume")
        super.onResume()
    }

    override fun onPause() {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onPause")
        super.onPause()
    }

    override fun onAttach(context: Context) {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onAttach")
        super.onAttach(context)
    }

    override fun onDetach() {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onDetach")
        super.onDetach()
    }

    /**
     * Only logs the callback and adds nothing to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onSaveInstanceState")
        super.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Logs only the callback name, not requestCode, resultCode or data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("DorvarioCoreFragment", "Fragment " + javaClass.simpleName + " onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
    }
}
