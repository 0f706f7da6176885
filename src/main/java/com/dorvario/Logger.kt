package com.dorvario

import com.dorvario.managers.DebugManager

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Singleton - Logger, mit
 * Log-Level D, I, W, E
 */
object Logger {
    /**
     * When false, messages are dropped before they even reach DebugManager.
     */
    var enabled = true
    /**
     * Set only by initLogger. The isInitialized checks below guard every access.
     */
    internal lateinit var debug: (tag: String, message: String) -> Unit
    internal lateinit var info: (tag: String, message: String) -> Unit
    internal lateinit var warn: (tag: String, message: String) -> Unit
    internal lateinit var error: (tag: String, message: String, exception: Throwable?) -> Unit

    /**
     * Muss zu Beginn jeder [App]-Instanz ausgeführt werden, um das wirkliche Logging zu initialisieren.
     *
     * @param debug DEBUG Log-Methode für Plattformen
     * @param info INFO Log-Methode für Plattformen
     * @param warn WARNING Log-Methode für Plattformen
     * @param error ERROR Log-Methode für Plattformen
     */
    fun initLogger(
        debug: (tag: String, message: String) -> Unit,
        info: (tag: String, message: String) -> Unit,
        warn: (tag: String, message: String) -> Unit,
        error: (tag: String, message: String, exception: Throwable?) -> Unit
    ) {
        Logger.debug = debug
        Logger.info = info
        Logger.warn = warn
        Logger.error = error
        // This is logged through i(), so it arrives asynchronously like every other message.
        i("Logger", "successfully initiated")
    }

    /**
     * Logge eine DEBUG Nachricht, wenn [enabled] gleich 'true' ist.
     *
     * @param tag
     * @param message
     */
    fun d(tag: String, message: String) {
        if (!enabled) return
        // Every call launches on MainScope, so the caller returns before the message is handled.
        // Messages run on the main thread in the order they were posted.
        MainScope().launch {
            // Recorded in DebugManager before the init check, so it is kept even without a
            // platform logger.
            DebugManager.addDebugMessage(tag, message)
            if (!::debug.isInitialized) {
                println("===--- Logger not initialized ---=== exception${currentThreadName}")
                println("$tag: $message")
                // The throw happens inside the coroutine. It reaches the uncaught exception
                // handler, not the caller of d().
                throw NotImplementedError("===--- Logger not initialized ---===")
            } else {
                debug(tag, message)
            }
        }
    }

    /**
     * Logge eine INFO Nachricht, wenn [enabled] gleich 'true' ist.
     *
     * @param tag
     * @param message
     */
    fun i(tag: String, message: String) {
        if (!enabled) return
        MainScope().launch {
            // The colour name tags the message in DebugManager. d() uses that manager's default.
            DebugManager.addDebugMessage(tag, message, "MediumBlue")
            if (!::info.isInitialized) {
                println("===--- Logger not initialized ---=== exception${currentThreadName}")
                println("$tag: $message")
                throw NotImplementedError("===--- Logger not initialized ---===")
            } else {
                info(tag, message)
            }
        }
    }

    /**
     * Logge eine WARNING Nachricht, wenn [enabled] gleich 'true' ist.
     *
     * @param tag
     * @param message
     */
    fun w(tag: String, message: String) {
        if (!enabled) return
        MainScope().launch {
            DebugManager.addDebugMessage(tag, message, "DarkOrange")
            if (!::warn.isInitialized) {
                println("===--- Logger not initialized ---=== Thread=${currentThreadName}")
                println("$tag: $message")
                throw NotImplementedError("===--- Logger not initialized ---===")
            } else {
                warn(tag, message)
            }
        }
    }

    /**
     * Logge eine ERROR Nachricht, wenn [enabled] gleich 'true' ist.
     *
     * @param tag
     * @param message
     * @param exception
     */
    fun e(tag: String, message: String, exception: Throwable? = null) {
        if (!enabled) return
        MainScope().launch {
            DebugManager.addDebugMessage(tag, message, "OrangeRed")
            if (!::error.isInitialized) {
                println("===--- Logger not initialized ---=== exception${currentThreadName}")
                println("$tag: $message")
                // A null exception prints as "null".
                println("${exception.toString()}")
                throw NotImplementedError("===--- Logger not initialized ---===")
            } else {
                error(tag, message, exception)
            }
        }
    }
}
