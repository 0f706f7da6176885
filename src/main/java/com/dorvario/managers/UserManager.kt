/*
 * UserManager keeps the signed-in user's id, login token, profile fields, test-account credentials
 * and current team id in one Preferences store, and starts the login, QR check-in and user-fetch
 * requests. saveUserResponse copies a server UserResponse into those keys, and hard-resets event
 * data first when a different user replaces a logged-in one. Login state comes only from the
 * stored token not being blank. logOutUser closes the socket, soft-resets events, removes the
 * token and then notifies listeners. Every member sits on the companion object, so all callers
 * share one set of stored values.
 */
package com.dorvario.managers

import com.dorvario.Logger
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.preferences.Preferences
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType
import com.dorvario.requestcontroller.usercontroller.GetUserController
import com.dorvario.requestcontroller.usercontroller.LoginController
import com.dorvario.requestcontroller.usercontroller.LoginQRUserController
import com.dorvario.requestcontroller.usercontroller.RegisterAnonymousController
import com.dorvario.responses.UserResponse
import com.dorvario.system.EventUpdate
import com.dorvario.websocket.WebSocketManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class UserManager {
	companion object {
		/**
		 * LOG_TAG is a const val and so a compile-time constant, which lets it be used here before
		 * its declaration.
		 */
		private val pref = Preferences(LOG_TAG)
		private const val LOG_TAG = "UserManager"

		private const val CURRENT_PLAYER_ID = "CURRENT_PLAYER_ID"
		private const val LOGIN_TOKEN = "LOGIN_TOKEN"
		private const val TEST_TOKEN = "TEST_TOKEN"

		private const val TEST_NAME = "TEST_NAME"
		private const val TEST_PASSWORD = "TEST_PASSWORD"

		private const val USER_NAME = "USER_NAME"
		private const val LAST_NAME = "LAST_NAME"
		private const val FIRST_NAME = "FIRST_NAME"
		private const val EMAIL = "EMAIL"
		private const val CURRENT_TEAM_ID = "CURRENT_TEAM_ID"

		// use this method to save the UserResponse in the preferences.

		// -- Methods to Save the UserResponse. --
		fun saveUserResponse(response: UserResponse) {
			response.appSettingsResponse?.let {
				SettingsManager.storeMainEventId(it.mainEventId)
				SettingsManager.storeMainEventName(it.mainEventName)
			}

			// A null token is stored as an empty string, so isLoggedIn returns false afterwards.
			storeToken(response.getToken() ?: "")

			// If the stored user differs from the one in the response while logged in,
			// hard-reset the event data.
			val isSameUser = getUserId() == response.getId() && email == response.getEmail()
			if (!isSameUser && isLoggedIn()) {
				EventManager.clearHardReset()
			}

			storeUserId(response.getId())

			storeUserName(response.getUserName() ?: "")
			storeEmail(response.getEmail() ?: "")
			storeLastName(response.getLastName() ?: "")
			storeFirstName(response.getFirstName() ?: "")
		}

		fun sendGetUserRequest(callback: (UserResponse?) -> Unit) {
			GetUserController(callback).sendRequest()
		}

		fun sendLoginRequest(
			email: String,
			password: String,
			successCallback: (UserResponse) -> Unit,
			errorCallback: (IErrorResponse?) -> Unit,
		) {
			LoginController(
				successCallback = successCallback,
				errorCallback = errorCallback
			).apply {
				this.email = email
				this.password = password
			}.sendRequest()
		}

		fun doCheckInWithQRLogin(
			dorvarioQR: DorvarioQR,
			shouldShowProgress: Boolean = true,
			successCallback: () -> Unit,
			onShowAnonymousPlayerDialog: ((String) -> Unit) -> Unit,
			errorCallback: (IErrorResponse?) -> Unit
		) {
			// QR types other than the two handled here send no request and go straight to
			// successCallback.
			when (dorvarioQR.dorvarioQRType) {
				DorvarioQRType.EventDemoUserQR -> doDemoAccountCheckInWithQR(
					onShowAnonymousPlayerDialog,
					shouldShowProgress = shouldShowProgress,
					successCallback = successCallback,
					errorCallback = errorCallback,
				)
				DorvarioQRType.EventAccountQR -> doAccountCheckInWithQR(
					dorvarioQR = dorvarioQR,
					shouldShowProgress = shouldShowProgress,
					successCallback = successCallback,
					errorCallback = errorCallback,
				)
				else -> successCallback()
			}
		}

		fun doDemoAccountCheckInWithQR(
			onShowAnonymousPlayerDialog: ((String) -> Unit) -> Unit,
			shouldShowProgress: Boolean = true,
			successCallback: () -> Unit,
			errorCallback: (IErrorResponse?) -> Unit,
		) {
			// The dialog receives a function to call back with the chosen user name. The anonymous
			// registration is only sent if the UI invokes it, so a dismissed dialog calls neither
			// callback from here.
			onShowAnonymousPlayerDialog { userName ->
				RegisterAnonymousController(
					shouldShowProgress,
					{ successCallback() },
					errorCallback,
				).apply { this.userName = userName }
					.sendRequest()
			}
		}

		fun doAccountCheckInWithQR(
			dorvarioQR: DorvarioQR,
			shouldShowProgress: Boolean = true,
			successCallback: () -> Unit,
			errorCallback: (IErrorResponse?) -> Unit,
		) {
			// The lambda wraps successCallback so any result the controller passes is discarded.
			LoginQRUserController(
				dorvarioQR = dorvarioQR,
				shouldShowProgress,
				successCallback = { successCallback() },
				errorCallback = errorCallback
			).sendRequest()
		}

		/**
		 * Current Selected Player
		 */

		fun getUserId(): Int {
			return pref.getInt(CURRENT_PLAYER_ID)
		}

		fun storeUserId(playerID: Int) {
			pref.setInt(CURRENT_PLAYER_ID, playerID)
		}

		fun isLoggedIn(): Boolean {
			// isNotBlank treats an empty or whitespace-only token as logged out, which covers both
			// deleteToken and a stored empty string.
			return token.isNotBlank()
		}

		/**
		 * Login Token
		 */

		val token: String get() {
			return pref.getString(LOGIN_TOKEN)
		}

		fun storeToken(token: String) {
			pref.setString(LOGIN_TOKEN, token)
		}

		fun deleteToken() {
			Logger.w(LOG_TAG, "--deleteToken")
			pref.remove(LOGIN_TOKEN)
		}

		fun logOutUser() {
			Logger.e(LOG_TAG, "----LoggedOut----")
			val coroutineScope = MainScope()
			// Each call launches on a new MainScope. The steps run in order, so listeners get
			// LOGOUT only after the token is removed and see isLoggedIn as false.
			coroutineScope.launch {

				// disconnect the webSocket. (disconnect the user.)
				WebSocketManager.doLogout()

				EventManager.clearSoftReset()

				// -- clear this user token.
				deleteToken()

				// -- Send the notification for user token invalid.
				NotificationManager.sendUserTokenInvalidNotification()

				// -- notify listeners once the user is logged out.
				EventManager.callListener(EventUpdate.LOGOUT)
			}
		}

		fun isTestAccount(): Boolean {
			// isLoggedIn is required first, so an empty test token never matches an empty login
			// token and counts as a test account.
			return isLoggedIn() && getTestToken() == token
		}

		/**
		 * Login Test Token
		 */

		fun getTestToken(): String {
			return pref.getString(TEST_TOKEN)
		}

		fun storeTestToken(testToken: String) {
			pref.setString(TEST_TOKEN, testToken)
		}

		fun deleteTestToken() {
			pref.remove(TEST_TOKEN)
		}

		fun getTestName(): String {
			return pref.getString(TEST_NAME)
		}

		fun storeTestName(testName: String) {
			pref.setString(TEST_NAME,testName)
		}

		val testPassword: String get() {
			return pref.getString(TEST_PASSWORD)
		}

		fun storeTestPassword(testPassword: String) {
			pref.setString(TEST_PASSWORD,testPassword)
		}

		/**
		 * LOGGED IN User Properties.
		 */

		val userName: String get() {
			return  pref.getString(USER_NAME)
		}

		fun storeUserName(userName: String) {
			pref.setString(USER_NAME,userName)
		}

		fun getLastName(): String {
			return pref.getString(LAST_NAME)
		}

		fun storeLastName(lastName: String) {
			pref.setString(LAST_NAME,lastName)
		}

		fun getFirstName(): String {
			return pref.getString(FIRST_NAME)
		}

		fun storeFirstName(firstName: String) {
			pref.setString(FIRST_NAME, firstName)
		}

		val email: String get() {
			return pref.getString(EMAIL)
		}

		fun storeEmail(email: String) {
			pref.setString(EMAIL, email)
		}

		//CURRENT TEAM
		val currentTeamId: Long get() {
			// The team id is stored as a Long, while the user id uses the Int keys.
			return pref.getLong(CURRENT_TEAM_ID)
		}

		fun storeCurrentTeamId(teamId: Long) {
			pref.setLong(CURRENT_TEAM_ID, teamId)
		}

	}
}
