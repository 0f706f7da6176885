/*
 * Runs LoginViewModel's login against a GameServer that each test instance starts for itself, with
 * the server's address stored in the settings before any model is created. awaitAnswer alternates
 * idling the main looper with short sleeps until the state shows success or an error. The two
 * tests check the user's e-mail on success and a non-blank message on failure.
 */
package com.dorvario.tabgame.viewmodels

import android.os.Looper
import android.util.Log
import com.dorvario.Logger
import com.dorvario.core.TestCoreApplication
import com.dorvario.managers.SettingsManager
import com.dorvario.stubserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class LoginViewModelTest {
    /**
     * JUnit creates one instance per test, so every test gets its own server, and stopServer stops
     * it afterwards.
     */
    private val server = GameServer().start().also { SettingsManager.setBaseServerUrl(it.baseUrl) }

    init {
        // Routes the app's Logger to android.util.Log, whose output Robolectric can show.
        Logger.initLogger({ t, m -> Log.d(t, m) }, { t, m -> Log.i(t, m) }, { t, m -> Log.w(t, m) }, { t, m, e -> Log.e(t, m, e) })
    }

    @After
    fun stopServer() = server.stop()

    private fun LoginViewModel.awaitAnswer() {
        // Up to 200 rounds of 25 ms, about five seconds. If neither flag gets set, it returns
        // without an error and leaves the assertions to fail.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (loginState.value.isSuccessResponse || loginState.value.isError) return
            Thread.sleep(25)
        }
    }

    @Test
    fun loginWithTheRightPasswordSucceeds() {
        val model = LoginViewModel()
        model.doLogin("test@example.com", "test1234")
        model.awaitAnswer()
        assertTrue(model.loginState.value.isSuccessResponse)
        assertEquals("test@example.com", model.loginState.value.userResponse?.getEmail())
    }

    @Test
    fun loginWithAWrongPasswordEndsInAnErrorWithItsMessage() {
        val model = LoginViewModel()
        model.doLogin("test@example.com", "wrong")
        model.awaitAnswer()
        assertTrue(model.loginState.value.isError && !model.loginState.value.isSuccessResponse)
        assertTrue(model.loginState.value.message.isNotBlank())
    }
}
