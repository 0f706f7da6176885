/*
 * Coins download callback. It first passes the list, which may be null, to the unzip callback. It
 * then marks coins as loaded and lets EventManager continue loading.
 */
package com.dorvario.managers

import com.dorvario.client.download.FileToDownload

class DoEventDataLoadingCoins(private val onUnzipFiles: (files: List<FileToDownload>?) -> Unit,
                              private val successCallback: () -> Unit): ((ArrayList<FileToDownload>?) -> Unit) {

    override fun invoke(coins: ArrayList<FileToDownload>?) {
        onUnzipFiles(coins)
        EventManager.coinsLoaded = true
        EventManager.doAfterEventDataLoading(successCallback)
    }

}
