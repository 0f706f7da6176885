package com.dorvario.core.utils

import android.os.Parcelable

/**
 * Parcelable without file descriptors, so implementations only write their fields.
 */
interface KParcelable : Parcelable {
    override fun describeContents(): Int = 0
}
