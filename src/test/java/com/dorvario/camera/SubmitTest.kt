/*
 * Starts Submit under Robolectric with the path of a fresh temporary photo, presses the cancel
 * button and checks that the activity finishes with RESULT_CANCELED.
 */
package com.dorvario.camera

import android.app.Activity
import android.content.Intent
import android.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The preview after the shutter: cancel hands nothing back, so nothing is sent. */
@RunWith(RobolectricTestRunner::class)
class SubmitTest {
    @Test
    fun cancelledPreviewHandsNothingBack() {
        // createTempFile creates an empty file on disk, so the path handed over points at an
        // existing file.
        val photo = File.createTempFile("IMG_", ".jpg")
        val submit = Robolectric.buildActivity(Submit::class.java, Intent().putExtra(Submit.KEY_NEW_FILE, photo.path)).setup().get()
        submit.findViewById<ImageButton>(R.id.submitCancel).performClick()
        assertTrue(submit.isFinishing)
        // The shadow reports the code the activity passed to setResult.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(submit).resultCode)
    }
}
