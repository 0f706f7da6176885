/*
 * Looks up a resource id by name and type in the app's own package.
 */
package com.dorvario.core

import android.content.Context
import android.content.res.Resources

@Throws(Resources.NotFoundException::class)
fun Context.resIdByName(resIdName: String?, resType: String): Int {
    // A null name throws NotFoundException, and getIdentifier gives 0 for an unknown name.
    Resources.NotFoundException().takeIf { resIdName == null }?.let { throw it }

    return resources.getIdentifier(resIdName, resType, packageName)
}
