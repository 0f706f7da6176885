package com.dorvario.tabgame.viewmodels

import com.dorvario.menu.Menu
import com.dorvario.menu.SubMenu
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.viewmodels.core.BaseEvent
import com.dorvario.tasks.MediaUsageType

interface MainEvent : BaseEvent {
    /**
     * Returns true only when the menu changed, so the caller navigates only then.
     */
    fun onSelectMenu(menu: Menu): Boolean
    fun onSelectSubMenu(subMenu: SubMenu?)
    fun onSetMediaUsageType(usageType: MediaUsageType?)
    fun onPointsUpdate()
    fun onShowDemoDialog(show: Boolean = true)
    fun onShowDemoBranding(show: Boolean = true)
    fun onShowFinishTextDialog(show: Boolean = true)
    fun onShowCombatSpotPlayedDialog(show: Boolean = true)
    fun onShowTaskSortingDialog(show: Boolean = true)
    fun onSetUsingPowerButton(use: Boolean = true)
    fun onShowReceivedOpCallMessage(show: Boolean = true)
    fun onUploadToGallery(filePath: String)
    fun onShowMessage(msgContent: MsgContent?)
    fun onShowLeaveAppDialog(show: Boolean = true)
    /**
     * What an answer view reports as missing or too much, shown as a message.
     */
    fun onSolve(msg: String)
    fun onVote(msg: String)
}
