/*
 * Checks that every static id in seven modules' R classes still names, in the app's resource
 * table, a resource of the same type and entry name. Each nested type class of each R class is
 * walked field by field, and each int value is read reflectively from the static field.
 */
package com.dorvario.tabgame

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The committed R classes keep their numbers: aapt's table must hold each id under the same name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourceIdsTest {
    private val res = ApplicationProvider.getApplicationContext<Context>().resources

    @Test
    fun committedIdsNameTheirResources() {
        val classes = listOf(
            com.dorvario.espotoproject.R::class.java, com.dorvario.tabgame.R::class.java,
            com.dorvario.client.R::class.java, com.dorvario.ixtanix.R::class.java,
            com.dorvario.location.R::class.java, com.dorvario.pixcore.R::class.java,
            com.dorvario.webview.R::class.java,
        )
        for (r in classes) for (type in r.declaredClasses) for (field in type.declaredFields) {
            // The message names the R class, type and field, and the expected text is type/field,
            // e.g. string/ok. The check fails if the id resolves to another entry, and it throws
            // if the table has no resource with that id.
            assertEquals("${r.name}.${type.simpleName}.${field.name}",
                type.simpleName + "/" + field.name,
                res.getResourceTypeName(field.getInt(null)) + "/" + res.getResourceEntryName(field.getInt(null)))
        }
    }
}
