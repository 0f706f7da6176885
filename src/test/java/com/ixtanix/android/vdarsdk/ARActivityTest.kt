/*
 * Before each test the SDK is started through UtilsIxtanix, and the test waits until
 * VDARSDKController reports it loaded. ARActivity is opened with intents that allow code
 * recognition or list allowed context ids. The tests then feed it what the engine would deliver
 * (recognised codes, context journal events or a back press) and check the result code and extras
 * it finishes with. The last test checks VDARRemoteController's sync progress on its own.
 */
package com.ixtanix.android.vdarsdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.ixtanix.ARActivity
import com.dorvario.ixtanix.UtilsIxtanix
import com.ixtanix.android.vdarsdk.jni.ContextController
import com.ixtanix.android.vdarsdk.jni.RenderingEngine
import com.ixtanix.android.vdarsdk.jni.SystemEvent
import com.ixtanix.android.vdarsdk.jni.VDARCodeImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** ARActivity's activities need the app's core application. */
class ArTestApplication : DorvarioCoreApplication()

/** The AR jobs of the app, through ARActivity and the SDK; the tests play the engine's part. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ArTestApplication::class)
class ARActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun startSdk() {
        UtilsIxtanix.startSDK(app)
        // The SDK may finish loading later, so the test waits until the controller is loaded.
        waitFor { VDARSDKController.getInstance().isLoaded }
    }

    /**
     * The check comes before idling, so each pass asserts the deadline, idles the main looper and
     * sleeps 10 ms; after 10 s it fails with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(ARActivity::class.java, intent).setup().get()

    @Test
    fun eventLoadHandsItsRemoteIdsToTheSdkAndGetsItsCallback() {
        var called = false
        UtilsIxtanix.loadARContentWithRemoteIDs(listOf("ctx-1")) { called = true }
        // the vendor's servers refuse an app without a valid licence: the sync ends with no content
        waitFor { called }
        assertFalse(VDARSDKController.getInstance().getAllContextIDs().contains("ctx-1"))
    }

    @Test
    fun recognisedQrCodeIsReturnedAndSdkCommandCodesAreSkipped() {
        val activity = open(Intent(app, ARActivity::class.java).putExtra(ARActivity.PARAM_ALLOW_CODE_RECOGNITION, true))
        assertTrue(VDARSDKController.getInstance().isCodesRecognitionEnabled)

        activity.onCodesRecognized(arrayListOf(
            VDARCode(VDARCodeImpl(VDARCodeType.VDAR_CODE_TYPE_QRCODE, "vdarsdk://tsc/tag"))))
        assertFalse(activity.isFinishing)

        activity.onCodesRecognized(arrayListOf(
            VDARCode(VDARCodeImpl(VDARCodeType.VDAR_CODE_TYPE_QRCODE, "dorvario://join/42"))))
        // Any other QR code ends the activity with RESULT_OK and puts the code's text under
        // KEY_QR_SCANNED.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("dorvario://join/42", shadowOf(activity).resultIntent.getStringExtra(ARActivity.KEY_QR_SCANNED))
    }

    @Test
    fun markerOfAnAllowedContextReturnsItsRemoteId() {
        // a sync inserted the context
        ContextController.getInstance().addContext(File.createTempFile("ctx", ".dat").path, "ctx-7") {}
        // The check below expects ctx-7 to be listed once the rendering engine has run with
        // runFor(1).
        RenderingEngine.getInstance().runFor(1)
        assertTrue(VDARSDKController.getInstance().getAllContextIDs().contains("ctx-7"))

        val activity = open(Intent(app, ARActivity::class.java)
            .putStringArrayListExtra(ARActivity.PARAM_ALLOWED_IDs, arrayListOf("ctx-7")))
        val journal = ContextController.getInstance().journal
        // The journal takes the event type's SWIG value and the context id as a quoted JSON
        // string; entering and then leaving ctx-7, an allowed id, must end the activity with that
        // id.
        journal.postEvent(SystemEvent.IN_CONTEXT.swigValue(), "\"ctx-7\"")
        journal.postEvent(SystemEvent.OUT_CONTEXT.swigValue(), "\"ctx-7\"")
        // Runs the work posted to the main looper, so the activity has handled both events before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("ctx-7", shadowOf(activity).resultIntent.getStringExtra(ARActivity.KEY_REMOTE_ID))
    }

    @Test
    fun backingOutReturnsNothing() {
        val activity = open(Intent(app, ARActivity::class.java).putExtra(ARActivity.PARAM_ALLOW_CODE_RECOGNITION, true))
        activity.onBackPressed()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun syncProgressIsTheAverageOfItsTasksAndEndsAtHundred() {
        val remote = VDARRemoteController.getInstance()
        // taskPRC maps a task id to its percent done; with 40 and 100, progress is (40 + 100) / 2
        // = 70.
        remote.taskPRC[100] = 40
        remote.taskPRC[101] = 100
        assertEquals(70f, remote.progress, 0.01f)

        // Once every task is at 100, progress is 100, and by then taskPRC has been emptied.
        remote.taskPRC[100] = 100
        assertEquals(100f, remote.progress, 0.01f)
        assertTrue(remote.taskPRC.isEmpty())
    }
}
