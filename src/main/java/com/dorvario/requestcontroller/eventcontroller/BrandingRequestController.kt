/*
 * Makes sure the event's branding images are on disk. It gathers whichever of icon, background,
 * logo and task placeholder EventManager provides, skipping nulls, and hands them to
 * successCallback, downloading first only when needed.
 */
package com.dorvario.requestcontroller.eventcontroller

import com.dorvario.client.RequestClient
import com.dorvario.client.UseCase
import com.dorvario.client.download.FileToDownload
import com.dorvario.client.download.SimpleDownloadListener
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager

internal class BrandingRequestController(private val successCallback: ((List<FileToDownload>?) -> Unit)?) {


    fun sendRequest() {
        val icon = EventManager.getIcon()
        val background = EventManager.getBackground()
        val logo = EventManager.getLogo()
        val taskPlaceholder = EventManager.getTaskPlaceholder()

        val list = ArrayList<FileToDownload>()

        icon?.let {
            list.add(it)
        }
        background?.let {
            list.add(it)
        }
        logo?.let {
            list.add(it)
        }
        taskPlaceholder?.let {
            list.add(it)
        }

        // One missing file is enough to download the whole list again. An empty list counts as all
        // loaded and yields an immediate callback with that empty list.
        var allLoaded = true
        list.forEach{
            if(!it.dorvarioFile.exists()) {
                allLoaded = false
            }
        }

        if (allLoaded) {
            successCallback?.invoke(list)
        }
        else {
            RequestClient.downloadFiles(
                    UseCase.GET_BRANDING_FILES,
                    LocalizationManager.loadMessageGetEventBranding(),
                    list,
                    object : SimpleDownloadListener() {
                        // Only the finish event is handled, so the callback gets whatever list the
                        // download reports, which may be null.
                        override fun onDownloadFinished(fileList: List<FileToDownload>?) {
                            successCallback?.invoke(fileList)
                        }
                    }
            )
        }
    }
}
