/*
 * Enumerates menu entry kinds, with NONE as its own value.
 */
package com.dorvario.tabgame.viewmodels

enum class MenuType {
    MORE_EVENT,
    PACK_AND_GO,
    LANGUAGE,
    DEVICE_INFO,
    IMPRINT,
    PRIVACY_POLICY,
    MY_ACCOUNT,
    BACK_TO_EVENT,
    LOGOUT,
    NONE
}
