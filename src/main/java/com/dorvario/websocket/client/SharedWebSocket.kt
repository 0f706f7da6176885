/*
 * Keeps a WebSocket to wsUrl open between connect and disconnect, reporting state changes and
 * messages to an ISharedWebSocket. connect opens the PlatformSocket with a listener that turns
 * socket events into WSState changes and TimerManager countdowns. On failure or close, a reconnect
 * countdown is armed only once the listener lets it through onShouldReconnect. When that countdown
 * ends it calls connect again. A second countdown asks the listener to send an alive message and
 * is re-armed by the listener's callback. NetworkStateReceiver closes the socket when the network
 * goes away and calls connect again when it returns, if shouldConnect is still set.
 */
package com.dorvario.websocket.client

import com.dorvario.Logger
import com.dorvario.currentThreadName
import com.dorvario.managers.TimerManager
import com.dorvario.managers.TimerManagerFinishListener
import com.dorvario.system.NetworkStateReceiver
import com.dorvario.system.NetworkStateReceiverListener
import com.dorvario.system.StringHelper
import com.dorvario.timestampReference
import com.dorvario.websocket.WebSocketManager

private const val LOG_TAG = "SharedWebSocket"

class SharedWebSocket(private val wsUrl: String, private val listener: ISharedWebSocket) {

    // Timestamps of the last received and the last sent message
    private var lastReceivedTimestamp: Long = 0
    private var lastSendTimestamp: Long = 0
    /**
     * When false, startTimerForAliveMessage arms nothing and no alive messages are requested.
     */
    var sendAliveMessage: Boolean = false

    // Should be true between start and stop. It is using for reconnects
    private var shouldConnect: Boolean = false
    /**
     * Holds the Throwable from the latest onFailure; each connect clears it.
     */
    var socketError: Throwable? = null
       private set


    private val ws = PlatformSocket(wsUrl)

    // Should automatically reconnect
    var shouldReconnectAutomatically: Boolean = true
    // This is value between opening or dropping and trying to reconnect
    var reconnectTryInterval: Long = 10000 // 10 seconds

    /**
     * Milliseconds between alive requests, so 60 seconds by default.
     */
    var aliveMessageInterval = 60000L
    /**
     * These tags key this instance's countdowns and finish listeners in TimerManager.
     */
    private val reconnectID = "WS_reconnect_${StringHelper.getRandom(4)}"
    private val aliveID = "WS_alive_${StringHelper.getRandom(4)}"

    var currentState: WSState = WSState.CLOSED
        /**
         * Every assignment is logged, but the listener hears only real changes; setting CLOSING
         * twice in a row gives one onStateChanged.
         */
        private set(value) {
            if (WebSocketManager.showLogs) {
                Logger.d(LOG_TAG, "wsURI: $wsUrl state changed: $value")
            }
            if (field != value) {
                field = value
                listener.onStateChanged(value)
            }
        }

    init {
        if (WebSocketManager.showLogs) {
            Logger.d(LOG_TAG, "init")
        }
        NetworkStateReceiver.addListener(object : NetworkStateReceiverListener {
            override fun networkAvailable() {
                if (shouldConnect)
                    connect()
            }

            override fun networkUnavailable() {
                // shouldConnect is left as it is, so a later networkAvailable connects again.
                internalDisconnect()
            }

            override fun priority(): Int {
                return 1
            }
        })
    }


    // If nothing has been received for more than 30 seconds, reconnects
    fun checkWebSocketConnection() {
        // Does nothing after disconnect or before the first connect.
        if (!shouldConnect) return

        val timeNow = timestampReference

        // lastReceivedTimestamp is reset on each connect, so the 30 seconds count from the connect attempt.
        if (timeNow - lastReceivedTimestamp > 30000) {
            // Try to disconnect from server
            disconnect()
            // disconnect clears shouldConnect and the timer listeners, and connect restores them.
            // connect proceeds because disconnect leaves the state CLOSING or CLOSED. Example:
            // connect at 0, no message, check at 31000 gives 31000 > 30000, so it reconnects.
            connect()
        }
    }

    fun connect() {
        // This is set before the early return, so a call on an open socket still re-enables
        // automatic reconnects.
        shouldConnect = true
        // CONNECTING and CONNECTED return here. From CLOSING a new socket replaces the old one,
        // and PlatformSocket drops the old socket's events.
        if (currentState != WSState.CLOSED && currentState != WSState.CLOSING) {
            if (WebSocketManager.showLogs) {
                Logger.d(LOG_TAG, "The socket is already available.")
            }
            return
        }
        initTimerListener()
        socketError = null
        // Restarts the 30-second window that checkWebSocketConnection measures.
        lastReceivedTimestamp = timestampReference
        currentState = WSState.CONNECTING
        if (NetworkStateReceiver.isOnline()) {
            try {
                ws.openSocket(object : PlatformSocketListener {
                    override fun onOpen() {
                        currentState = WSState.CONNECTED
                        // Cancels a reconnect countdown that may still be pending from an earlier
                        // failure or close.
                        TimerManager.removeCountDown(reconnectID)
                        startTimerForAliveMessage()
                    }

                    override fun onFailure(t: Throwable) {
                        Logger.e(LOG_TAG, "wsURI: $wsUrl onFailure in thread: $currentThreadName \n$t")
                        socketError = t
                        // This leaves the state CLOSING, not CONNECTED, so startReconnectTimer
                        // goes on to ask the listener.
                        internalDisconnect() // To disconnect in all cases
                        startReconnectTimer()
                    }

                    override fun onMessage(msg: String) {
                        if (WebSocketManager.showLogs) {
                            Logger.d(LOG_TAG, "wsURI: $wsUrl <= received: $msg in thread: $currentThreadName")
                        }
                        lastReceivedTimestamp = timestampReference
                        listener.onMessageReceived(msg)
                    }

                    override fun onClosing(code: Int, reason: String) {
                        currentState = WSState.CLOSING
                        TimerManager.removeCountDown(aliveID)
                        // onClosing and onClosed both reach startReconnectTimer with the same
                        // reconnectID, so the listener may be asked twice for one close.
                        startReconnectTimer()
                    }

                    override fun onClosed(code: Int, reason: String) {
                        Logger.d(LOG_TAG, "wsURI: $wsUrl onClosed with code $code in thread: $currentThreadName")
                        currentState = WSState.CLOSED
                        TimerManager.removeCountDown(aliveID)
                        startReconnectTimer()
                    }

                })

            } catch (e: Exception) {
                Logger.e(LOG_TAG, "wsURI: $wsUrl onException in thread: $currentThreadName", e)
                // Reached when openSocket throws, for example when OkHttp's Request.Builder
                // rejects a malformed URL. No reconnect timer is armed here.
                currentState = WSState.CLOSED
            }
        } else {
            // Offline connects stop here without a reconnect timer; networkAvailable is what
            // brings them back.
            currentState = WSState.CLOSED
            if (WebSocketManager.showLogs) {
                Logger.w(LOG_TAG, "wsURI: $wsUrl closed because device is offline, in thread: $currentThreadName")
            }
        }
    }

    fun disconnect() {
        // Cleared first so the onClosing and onClosed events caused by the close below don't arm a
        // reconnect.
        shouldConnect = false
        removeTimerListener()
        internalDisconnect()
    }

    fun send(msg: String, expectResponse: Boolean = false) {
        // Throws IllegalStateException in every state but CONNECTED, so callers must check
        // currentState or catch it.
        if (currentState != WSState.CONNECTED) {
            throw IllegalStateException("The connection is lost. $currentState")
        } else {
            if (WebSocketManager.showLogs) {
                Logger.d(LOG_TAG, "wsURI: $wsUrl => sending: $msg")
            }
            ws.sendMessage(msg)
            lastSendTimestamp = timestampReference
            // Each send re-arms the aliveID countdown.
            startTimerForAliveMessage()
        }
    }

    private fun internalDisconnect() {
        if (currentState != WSState.CLOSED) {
            // The state becomes CLOSING before close is called, and CLOSED comes only from
            // onClosed. The code 1000 is the WebSocket normal-closure code.
            currentState = WSState.CLOSING
            ws.closeSocket(1000, "The user has closed the connection.")
        }
    }

    /**
     * Both finish listeners report canBeRemovedAfterFinish false, so they stay registered across
     * firings. This class removes them only in removeTimerListener.
     */
    private fun initTimerListener() {
        TimerManager.addFinishListener(object : TimerManagerFinishListener {

            override fun geTimerTag(): String {
                return reconnectID
            }

            override fun onTimerFinished() {
                connect()
                // connect usually leaves the state CONNECTING, so this arms the countdown again. A
                // retry then follows every reconnectTryInterval until onOpen removes the
                // countdown.
                startReconnectTimer()
            }

            override fun canBeRemovedAfterFinish(): Boolean {
                return false
            }

        })
        TimerManager.addFinishListener(object : TimerManagerFinishListener {

            override fun geTimerTag(): String {
                return aliveID
            }

            override fun onTimerFinished() {
                // The listener sends the alive message itself and runs the callback to schedule
                // the next one.
                listener.onSendAliveMessage {
                    startTimerForAliveMessage()
                }
            }

            override fun canBeRemovedAfterFinish(): Boolean {
                return false
            }

        })
    }

    private fun removeTimerListener() {
        TimerManager.removeFinishListener(reconnectID)
        TimerManager.removeFinishListener(aliveID)
    }

    private fun startReconnectTimer() {
        // Reconnects happen only while shouldConnect holds and the socket is not CONNECTED. With
        // the default 10000 ms, the log reads "10 seconds".
        if (shouldConnect && currentState != WSState.CONNECTED) {
            if (shouldReconnectAutomatically) {
                // The countdown starts only if the listener invokes this callback; otherwise no
                // retry is scheduled.
                listener.onShouldReconnect {
                    Logger.d(LOG_TAG, "WS CLOSED, trying to reconnect in ${reconnectTryInterval / 1000} seconds")
                    TimerManager.addCountDownTimerWithMillisInFuture(reconnectID, reconnectTryInterval)
                }
            }
        }
    }

    internal fun startTimerForAliveMessage() {
        // Needs both connect to have been called and sendAliveMessage to be true.
        if (shouldConnect && sendAliveMessage) {
            TimerManager.addCountDownTimerWithMillisInFuture(aliveID, aliveMessageInterval)
        }
    }
}
