/*
 * Semantics block that publishes a ConstraintLayout Measurer as the designInfoProvider property of
 * the node it is applied to.
 */
package com.dorvario.tabgame.ui.dialogs

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class ShowMsgDesignInfoSemantics(private val measurer: Measurer) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = this.measurer
    }
}
