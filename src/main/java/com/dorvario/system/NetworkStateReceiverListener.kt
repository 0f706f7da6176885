/*
 * Listener contract for network changes; a higher priority() is notified first, and the default is
 * 1.
 */
package com.dorvario.system

interface NetworkStateReceiverListener {
    fun networkAvailable()

    fun networkUnavailable()

    fun priority(): Int = 1
}
