/*
 * Check-in kinds, each with an integer id; getTypeByInt maps 0 to 5 to the matching constant and
 * any other value, -1 included, to NotSupported.
 */
package com.dorvario.tasks

enum class CheckinType(val id: Int) {
    NotSupported(-1),
    WithGPS(0),
    WithoutGPS(1),
    WithQR(2),
    WithIBeacon(3),
    WithAR(4),
    WithPassword(5);


    companion object {
        fun getTypeByInt(type: Int): CheckinType {
            return when (type) {
                0 -> WithGPS
                1 -> WithoutGPS
                2 -> WithQR
                3 -> WithIBeacon
                4 -> WithAR
                5 -> WithPassword
                else -> NotSupported
            }
        }
    }
}
