/*
 * Lists the welcome flow's page kinds, which the listeners branch on to validate and navigate.
 */
package com.dorvario.tabgame.ui.welcome

enum class WelcomeViewType {
    INFO_VIEW,
    TEAM_NAME_PHOTO_VIEW,
    PARTICIPATE_VIEW,
    EMAIL_VIEW
}
