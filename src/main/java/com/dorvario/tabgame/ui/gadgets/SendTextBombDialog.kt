/*
 * Shows a modal dialog that keeps the typed text in local state. Dismissing and the cancel button
 * both call onCancelDialog. Send hands the text to onSendBomb but does not close the dialog
 * itself, so the caller has to remove it from composition.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.DorvarioEditText

// Asks for the text of a text bomb and hands it to onSendBomb.
@Composable
fun SendTextBombDialog(giftName: String,
                       onCancelDialog: () -> Unit,
                       onSendBomb: (String) -> Unit) {
    // Remember, not rememberSaveable: the text is lost when the dialog leaves composition, and
    // reopening starts empty.
    var text by remember { mutableStateOf("") }
    // Back or a tap outside calls onCancelDialog, the same as the cancel button.
    Dialog(onDismissRequest = onCancelDialog) {
        Column(modifier = Modifier
            .background(colorBackground, RoundedCornerShape(14.dp))
            .padding(20.dp)) {
            Text(text = giftName, color = colorText)
            DorvarioEditText(modifier = Modifier.padding(vertical = 10.dp),
                             value = text,
                             hint = LocalizationManager.chatPlaceholder(),
                             onValueChange = { text = it })
            Row {
                DorvarioButton(modifier = Modifier.weight(1f).padding(end = 6.dp),
                               text = LocalizationManager.cancel(),
                               containerColor = colorBtnSecondary,
                               onClick = onCancelDialog)
                // Blank text, empty or only whitespace, is ignored without notice. Other text is
                // sent untrimmed, so " hi " arrives as it was typed.
                DorvarioButton(modifier = Modifier.weight(1f).padding(start = 6.dp),
                               text = LocalizationManager.chatSend(),
                               onClick = { if (text.isNotBlank()) onSendBomb(text) })
            }
        }
    }
}
