/*
 * Branding download callback. It ignores the file list, marks branding as loaded and lets
 * EventManager continue loading with the success callback.
 */
package com.dorvario.managers

import com.dorvario.client.download.FileToDownload

class DoEventDataLoadingBranding(private val successCallback: () -> Unit): ((List<FileToDownload>?) -> Unit) {

    override fun invoke(branding: List<FileToDownload>?) {
        EventManager.brandingLoaded = true
        EventManager.doAfterEventDataLoading(successCallback)
    }

}
