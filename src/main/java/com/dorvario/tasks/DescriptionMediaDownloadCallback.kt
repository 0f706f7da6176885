/*
 * Ends a description media download: runs the optional done callback, then clears the task's
 * downloading flag.
 */
package com.dorvario.tasks

import com.dorvario.client.download.FileToDownload

internal class DescriptionMediaDownloadCallback(
    private val done: (() -> Unit)?,
    private val taskData: TaskData
) : (List<FileToDownload>) -> Unit {
    override fun invoke(value: List<FileToDownload>) {
        // The downloaded list is ignored, and done still sees the flag set.
        done?.invoke()
        taskData.isDownloadingDescriptionMedia = false
    }
}
