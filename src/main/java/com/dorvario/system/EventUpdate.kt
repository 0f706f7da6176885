/*
 * Enumerates nine kinds of update event; only their names and declaration order are defined.
 */
package com.dorvario.system

enum class EventUpdate {
    LOGOUT,
    UPDATE,
    RESET,
    CHECK_FINISH_TEXT,
    CHECK_DEMO_BRAND,
    UPDATE_TASK_VIEW,
    AUTO_CHECKIN_UPDATE,
    COMBAT_SPOT_UPDATE,
    POINTS_UPDATE,
}
