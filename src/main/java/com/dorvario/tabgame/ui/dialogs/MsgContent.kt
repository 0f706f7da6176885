/*
 * Carries the title, text, optional icon and callbacks for one dialog; button labels default from
 * LocalizationManager, and only onDone can be reassigned.
 */
package com.dorvario.tabgame.ui.dialogs

import com.dorvario.managers.LocalizationManager

data class MsgContent(
    val title: String = "",
    val msg: String = "",
    val iconRes: Int? = null,
    val onOk: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null,
    var onDone: (() -> Unit)? = null,
    val cancelable: Boolean = false,
    val okText: String = LocalizationManager.ok(),
    val cancelText: String = LocalizationManager.cancel()
)
