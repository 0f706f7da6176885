/*
 * Lays out the privacy policy screen as a localized header above an elevated, rounded card that
 * holds the policy body. The caller's modifier places and sizes only the outer column.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.widgets.HeaderText

/**
 * The policy page in the app's language (English when no page for it exists).
 */
@Composable
fun PrivacyPolicyView(modifier: Modifier) {
    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The header text uses the same color as the card's background.
        HeaderText(
            text = LocalizationManager.privacyPolicy(),
            color = colorBackgroundDefault,
            textAlign = TextAlign.Start
        )

        // This card builds its own modifier rather than extending the caller's, and applies
        // padding before fillMaxSize, so the 10 dp gap comes off the top before the card fills the
        // rest of the column.
        Card(
            modifier = Modifier.padding(top = 10.dp).fillMaxSize(),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorBackgroundDefault,
            elevation = 4.dp
        ) {
            PrivacyPolicyViewContent()
        }
    }
}
