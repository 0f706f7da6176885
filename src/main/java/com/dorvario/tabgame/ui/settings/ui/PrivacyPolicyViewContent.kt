package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.widgets.WebPageScreenLoadFromAsset
import java.io.IOException

val PrivacyPolicyViewContent: @Composable () -> Unit = {
    val context = LocalContext.current

    // Determine the appropriate language file
    val languageFile = "privacy_policy_" + LocalizationManager.langId() + ".html"
    val fallbackFile = "privacy_policy_en.html"

    // Check if the language file exists in assets; if the listing fails, keep the language file
    val finalUrl = try {
        val assetManager = context.assets
        // Only root-level asset names are listed. A null listing is treated as empty, which falls
        // back to English.
        val assetList = assetManager.list("")?.toMutableList() ?: emptyList() // All assets under /assets
        if (assetList.contains(languageFile)) {
            "file:///android_asset/$languageFile"
        } else {
            "file:///android_asset/$fallbackFile"
        }
    } catch (e: IOException) {
        // A failed listing keeps the language-specific URL unchecked, unlike a missing file, which
        // switches to English.
        e.printStackTrace()
        "file:///android_asset/$languageFile"
    }

    // Load the WebView with the determined URL
    WebPageScreenLoadFromAsset(
            urlToRender = finalUrl,
            modifier = Modifier
    )
}
