/*
 * Fetches the event's custom coin list and makes sure every coin's animation frames are on disk,
 * downloading when any is missing. Failures never reach an error callback: error responses and
 * offline exceptions both call successCallback with null. An up-to-date set gives an empty list,
 * and a download gives the full coin list.
 */
package com.dorvario.requestcontroller.eventcontroller

import com.dorvario.DorvarioFile
import com.dorvario.Logger
import com.dorvario.client.ParamsHolder
import com.dorvario.client.RequestClient
import com.dorvario.client.UseCase
import com.dorvario.client.download.FileToDownload
import com.dorvario.client.download.SimpleDownloadListener
import com.dorvario.client.exceptions.OfflineException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.getDeviceImageExtension
import com.dorvario.managers.DebugManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.requestcontroller.BaseRequestController
import com.dorvario.responses.CoinsListResponse
import kotlinx.serialization.json.JsonObject

private const val LOG_TAG = "EventCoinsRequestController"

/**
 * Controller for GetCustomCoins request
 * Use CoinsListResponse data response
 **/
internal class EventCoinsRequestController(
    private val successCallback: (ArrayList<FileToDownload>?) -> Unit,
): BaseRequestController<CoinsListResponse>() {

    override fun getUseCase(): UseCase {
        return UseCase.GET_CUSTOM_COINS
    }

    override fun getLoadingMessage(): String {
        return LocalizationManager.loadMessageGetEventCoins()
    }

    /**
     * Fixed at construction: the debug-selected size in debug mode, otherwise
     * com.dorvario.getCoinSize(). getParamsHolder sends it as the size parameter on top of the
     * base parameters.
     */
    private val coinSize: String
    init {
        coinSize = if (DebugManager.isInDebugMode()) {
            DebugManager.getSelectedCoinSize()
        } else {
            com.dorvario.getCoinSize()
        }
    }

    override fun getParamsHolder(): ParamsHolder {
        return super.getParamsHolder().apply { setParameter("size", coinSize) }
    }

    override fun createResponse(jsonObject: JsonObject): CoinsListResponse {
        return CoinsListResponse(jsonObject)
    }

    override fun onSuccess(response: CoinsListResponse) {
        if (!areAllCustomCoinsLoaded(response.coinsList)) {
            getCoinsFiles(response)
        }
        else {
            successCallback(ArrayList())
        }
    }

    override fun onErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
        successCallback(null)
    }

    override fun onOfflineException(offlineException: OfflineException) {
        successCallback(null)
    }

    private fun getCoinsFiles(response: CoinsListResponse) {
        RequestClient.downloadFiles(
            useCase = getUseCase(),
            loadingMessage = getLoadingMessage(),
            filesToDownload = response.coinsList,
            downloadListener = object : SimpleDownloadListener() {
                // The coin list from the response is passed on regardless of the fileList the
                // download reports.
                override fun onDownloadFinished(fileList: List<FileToDownload>?) {
                    successCallback(response.coinsList)
                }
            },
            showProgress = getShowProgress()
        )
    }

    /**
     * Checks twelve files per coin (states 1 to 3 times animations 1 to 4) and returns false at
     * the first one that is missing or has size zero. An empty coin list returns true.
     */
    private fun areAllCustomCoinsLoaded(coinsList: ArrayList<FileToDownload>): Boolean {
        val coinsDir = SettingsManager.getCoinsDir()
        val extension = getDeviceImageExtension()

        for (item in coinsList) {
            // Strips the last extension, so "gold.png" becomes "gold"; a name with no dot stays as
            // it is.
            val fileName = item.fileName.replaceFirst(Regex("[.][^.]+$"), "")

            for (state in 1..3) {
                for (animation in 1..4) {
                    // For "gold", state 2 and animation 3, the path is the coins dir, then
                    // "gold23", then the device image extension and ".png".
                    DorvarioFile("${coinsDir}${fileName}${state}${animation}${extension}.png").let {
                        if (!it.exists() || it.size <= 0L) {
                            Logger.d(LOG_TAG, "--allCustomCoinsLoaded missing: $it")
                            return false
                        }
                    }
                }
            }
        }
        Logger.d(LOG_TAG, "--allCustomCoinsLoaded: true")

        return true
    }
}
