/*
 * Fetches the list of media needed offline and downloads it into the offline media directory,
 * which the response uses when it builds its file entries. The caller learns the outcome only
 * through successCallback: null on an error response or offline exception, an empty list when
 * there is nothing to fetch, and the response's file list after a download.
 */
package com.dorvario.requestcontroller.eventcontroller

import com.dorvario.Logger
import com.dorvario.client.RequestClient
import com.dorvario.client.UseCase
import com.dorvario.client.download.FileToDownload
import com.dorvario.client.download.SimpleDownloadListener
import com.dorvario.client.exceptions.OfflineException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.FileListResponse
import kotlinx.serialization.json.JsonObject

private const val LOG_TAG = "OfflineMediaRequestController"

internal class OfflineMediaRequestController(private val successCallback: (ArrayList<FileToDownload>?) -> Unit): BaseRequestController<FileListResponse>() {
    override fun getUseCase(): UseCase {
        return UseCase.GET_OFFLINE_FILES
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageGetEventOffline()
    }

    override fun createResponse(jsonObject: JsonObject): FileListResponse {
        return FileListResponse(jsonObject, SettingsManager.getOfflineMediaDir())
    }

    override fun onSuccess(response: FileListResponse) {
        // An empty list returns before RequestClient.downloadFiles is called.
        if (response.filesList.isEmpty()) {
            Logger.d(LOG_TAG, "${getUseCase().requestName()} Skipping file download, empty files list")
            successCallback(ArrayList())
            return
        }

        RequestClient.downloadFiles(
            useCase = getUseCase(),
            loadingMessage = getLoadingMessage(),
            filesToDownload = response.filesList,
            downloadListener = object : SimpleDownloadListener() {
                override fun onDownloadFinished(fileList: List<FileToDownload>?) {
                    // The callback gets response.filesList, not the fileList the download reports.
                    successCallback(response.filesList)
                }
            },
            showProgress = getShowProgress()
        )
    }

    /**
     * Without an error callback, null is the only failure signal; both this and the offline case
     * use it.
     */
    override fun onErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
        successCallback(null)
    }

    override fun onOfflineException(offlineException: OfflineException) {
        successCallback(null)
    }
}
