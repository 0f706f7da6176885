/*
 * Compares LocalizationManager's texts with the app's own string and plural resources, and checks
 * that setLanguage switches both the resources' locale and the texts returned.
 */
package com.dorvario.managers

import android.content.res.Configuration
import androidx.test.core.app.ApplicationProvider
import com.dorvario.core.TestCoreApplication
import com.dorvario.espotoproject.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class LocalizationManagerTest {
    private val app = ApplicationProvider.getApplicationContext<TestCoreApplication>()

    /**
     * Resets to the system language after each test, so a German switch does not carry into the
     * next one.
     */
    @After
    fun systemLanguage() = LocalizationManager.setLanguage(null)

    @Test
    fun textsComeFromTheirResources() {
        assertEquals(app.getString(R.string.taskInactive), LocalizationManager.taskInactive())
        assertEquals(app.getString(R.string.termsAndConditions), LocalizationManager.teamsAndConditions())
    }

    @Test
    fun pluralIsChosenByCountAndShowsIt() {
        // The count is passed twice, once to choose the plural form and once as its format
        // argument, which is why the text contains 3.
        assertEquals(app.resources.getQuantityString(R.plurals.triesLeft, 1, 1), LocalizationManager.triesLeft(1))
        assertEquals(app.resources.getQuantityString(R.plurals.triesLeft, 3, 3), LocalizationManager.triesLeft(3))
        assertTrue(LocalizationManager.triesLeft(3).contains("3"))
    }

    @Test
    fun setLanguageSwitchesTheTexts() {
        LocalizationManager.setLanguage("de")
        val german = Configuration(app.resources.configuration).apply { setLocale(Locale("de")) }
        // The expected langId comes from a context built with its own German configuration,
        // independent of the manager's switch.
        assertEquals(app.createConfigurationContext(german).getString(R.string.langId), LocalizationManager.langId())
        assertEquals("de", app.resources.configuration.locales[0].language)
        assertEquals("Akzeptieren", LocalizationManager.accept())
    }
}
