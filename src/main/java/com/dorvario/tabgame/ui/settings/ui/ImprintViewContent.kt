package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.widgets.WebPageScreenLoadFromAsset
import java.io.IOException

val ImprintViewContent: @Composable () -> Unit = {
    val context = LocalContext.current

    // Determine the appropriate language file
    val languageFile = "imprint_" + LocalizationManager.langId() + ".html"
    val fallbackFile = "imprint_en.html"

    // Check if the language file exists in assets; if the listing fails, keep the language file
    val finalUrl = try {
        val assetManager = context.assets
        // list("") names only top-level entries, so pages must sit directly under assets. A null
        // listing counts as empty and selects the English file.
        val assetList = assetManager.list("")?.toMutableList() ?: emptyList() // All assets under /assets
        // For langId "de" this matches imprint_de.html. The fallback file's presence is never
        // checked.
        if (assetList.contains(languageFile)) {
            "file:///android_asset/$languageFile"
        } else {
            "file:///android_asset/$fallbackFile"
        }
    } catch (e: IOException) {
        e.printStackTrace()
        "file:///android_asset/$languageFile"
    }

    // Load the WebView with the determined URL
    WebPageScreenLoadFromAsset(
            urlToRender = finalUrl,
            modifier = Modifier
    )
}
