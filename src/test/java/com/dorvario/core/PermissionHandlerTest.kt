/*
 * Checks that PermissionHandler sends each answer to the right callback, with result recording
 * which of the two callbacks ran. The first test requests camera and then location access and
 * feeds the user's answer in through onRequestPermissionsResult. The second test grants the
 * permission in advance and checks that no request is made.
 */
package com.dorvario.core

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import com.dorvario.core.callbacks.Callback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class PermissionHandlerTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh activity and
     * result starts out empty.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var result = ""
    private val ok = Callback { result = "ok" }
    private val denied = Callback { result = "denied" }

    @Test
    fun answerOfTheUserReachesTheMatchingCallback() {
        val handler = PermissionHandler()
        handler.requestCameraPermission(activity, ok, denied)
        // Neither callback runs before an answer arrives.
        assertEquals("", result)
        handler.onRequestPermissionsResult(PermissionHandler.REQUEST_CAMERA, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("denied", result)

        handler.requestLocationPermission(activity, ok, denied)
        // One denial and one grant in the location answer still lead to the ok callback.
        handler.onRequestPermissionsResult(PermissionHandler.REQUEST_LOCATION,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        assertEquals("ok", result)
    }

    @Test
    fun grantedPermissionIsNotAskedAgain() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        PermissionHandler().requestRecordAudioPermission(activity, ok, denied)
        assertEquals("ok", result)
        // No permission request reached the activity, because the granted permission was answered
        // at once.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }
}
