package com.dorvario.requestcontroller

import com.dorvario.DorvarioFile
import com.dorvario.client.CoreRequestController
import com.dorvario.client.ParamsHolder
import com.dorvario.client.exceptions.AuthFailedException
import com.dorvario.client.exceptions.ClientException
import com.dorvario.client.exceptions.OfflineException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.interfaces.IResponse
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.UserManager
import com.dorvario.platformName
import io.ktor.http.HttpStatusCode

/**
 * Fills in the parameters shared by every request and sends all failures to one optional
 * errorCallback. Error responses pass their details to it, while offline and client exceptions
 * pass null. A 401 first logs the user out through onAuthException. The success and worker hooks
 * do nothing here, so subclasses override only what they need.
 */
abstract class BaseRequestController<R: IResponse>(
    private val errorCallback: ((IErrorResponse?) -> Unit)? = null
): CoreRequestController<R>() {

    /**
     * Subclasses override this with false for requests sent without a user token.
     */
    open val requireToken: Boolean = true

    /**
     * Final, so every subclass gets the same parameter set and can add its own only through other
     * hooks.
     */
    protected final override fun addGeneralParams(paramsHolder: ParamsHolder): ParamsHolder {

        if (requireToken) {
            paramsHolder.setParameter(PARAM_TOKEN, UserManager.token)
        }
        // An event id already set by the caller is kept, so a request can target an event other
        // than the current one.
        if (!paramsHolder.containsKey(PARAM_EVENT_ID)) {
            paramsHolder.setParameter(PARAM_EVENT_ID, EventManager.getCurrentEventId().toString())
        }
        paramsHolder
            .setParameter(PARAM_APP_IDENTIFIER, SettingsManager.appIdentifier)
            .setParameter(PARAM_APP_VERSION, SettingsManager.appVersion)
            .setParameter(PARAM_APP_PLATFORM, platformName())
        val langId = LocalizationManager.langId()
        if (langId == "iw") {
            paramsHolder.setParameter(PARAM_LANGUAGE, "he") // "iw" is sent as "he"
        } else {
            paramsHolder.setParameter(PARAM_LANGUAGE, langId)
        }

        // An empty path means nothing is uploaded, so no file name parameter is sent.
        if (getPathOfFileToUpload().isNotEmpty()) {
            paramsHolder.setParameter(PARAM_FILE_NAME, DorvarioFile(getPathOfFileToUpload()).fileName)
        }

        return paramsHolder
    }

    override fun onErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
        // Only 401 is treated as an auth failure; every other status, including the 403 sent for
        // inactive events, goes straight to the callback.
        if (statusCode == HttpStatusCode.Unauthorized.value) {
            onAuthException(AuthFailedException(HttpStatusCode.Unauthorized.toString()), errorResponse)
        } else {
            errorCallback?.invoke(errorResponse)
        }
    }

    override fun onOfflineException(offlineException: OfflineException) {
        errorCallback?.invoke(null)
    }

    /**
     * By default it logs the user out before reporting, and subclasses may override this to handle
     * a 401 differently.
     */
    open fun onAuthException(exception: AuthFailedException, errorResponse: IErrorResponse) {
        UserManager.logOutUser()
        errorCallback?.invoke(errorResponse)
    }

    companion object {
        const val PARAM_TOKEN = "token"
        const val PARAM_EVENT_ID = "eventId"
        const val PARAM_APP_IDENTIFIER = "appId"
        const val PARAM_APP_VERSION = "appVersion"
        const val PARAM_APP_PLATFORM = "platform"
        const val PARAM_LANGUAGE = "lang"
        const val PARAM_FILE_NAME = "filename"
    }

    override fun onRequestAddedToOfflineQueue() {
        // do nothing
    }

    override fun onSuccess(response: R) {
        // do nothing
    }

    override fun onException(exception: ClientException) {
        // Client failures reach the callback as null, like offline failures.
        errorCallback?.invoke(null)
    }

    override fun onWorkerSuccess(response: R) {
        // do nothing
    }

    override fun onWorkerErrorResponse(errorResponse: IErrorResponse, statusCode: Int) {
        // do nothing
    }

}
