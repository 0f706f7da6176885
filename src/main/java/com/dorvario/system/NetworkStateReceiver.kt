/*
 * Tracks whether the device has network connectivity and passes each change on to registered
 * listeners. On first access of the object, init adds a built-in listener. That first addListener
 * call fetches the ConnectivityManager through getApplication(), registers this object as a
 * network callback and at once reports the current state to every listener. Later onAvailable and
 * onLost callbacks are forwarded on the main thread. Every report goes out in descending priority
 * order, so the built-in listener (priority 99) updates the shared isOnline flag before
 * default-priority listeners run and query it.
 */
package com.dorvario.system

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import android.telephony.TelephonyManager
import com.dorvario.Logger
import com.dorvario.preferences.getApplication
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

private const val LOG_TAG = "NetworkStateReceiver"

object NetworkStateReceiver : ConnectivityManager.NetworkCallback() {
    /**
     * Starts as true, so isOnline() reports online before any check or callback has run.
     */
    private var isOnline = true

    internal val listeners: MutableList<NetworkStateReceiverListener> = mutableListOf()
    private var connectivityManager: ConnectivityManager? = null

    init {
        addListener(object : NetworkStateReceiverListener {
            override fun networkAvailable() {
                Logger.d(LOG_TAG, "---YES!!! REACHABLE, hasFastConnect: ${hasFastConnection()}")

                NetworkStateReceiver.setOnline(true)
            }

            override fun networkUnavailable() {
                Logger.d(LOG_TAG, "---NO!!! UNREACHABLE")
                NetworkStateReceiver.setOnline(false)
            }

            override fun priority(): Int {
                return 99
            }
        })

    }

    /**
     * Registration happens only while connectivityManager is null, so only the listener that
     * triggers it gets an immediate state report. Listeners added later hear only about the next
     * change.
     */
    fun addListener(listener: NetworkStateReceiverListener) {
        listeners.add(listener)
        if (listeners.isNotEmpty()) {
            registerNetworkChanges()
        }
    }

    /**
     * Unregisters once the last listener is gone; a later addListener then registers again and
     * reports the current state anew.
     */
    fun removeListener(listener: NetworkStateReceiverListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            stopRegisterNetworkChanges()
        }
    }

    private fun registerNetworkChanges() {
        if (connectivityManager == null) {
            connectivityManager =
                getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val builder = NetworkRequest.Builder()
            val networkRequest = builder.build()
            connectivityManager?.registerNetworkCallback(networkRequest, this)
            // This first report runs synchronously on the caller's thread, unlike the callback
            // reports below.
            if (isNetworkAvailable(connectivityManager)) {
                listeners
                    .sortedByDescending { it.priority() }
                    .forEach { it.networkAvailable() }
            } else {
                listeners
                    .sortedByDescending { it.priority() }
                    .forEach { it.networkUnavailable() }
            }
        }
    }


    /**
     * Clearing the manager lets the next registerNetworkChanges register again.
     */
    private fun stopRegisterNetworkChanges() {
        connectivityManager?.unregisterNetworkCallback(this)
        connectivityManager = null
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // ConnectivityManager delivers network callbacks off the main thread, so each report is
        // re-dispatched to the main thread through a new MainScope.
        MainScope().launch {
            listeners
                .sortedByDescending { it.priority() }
                .forEach { it.networkAvailable() }
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        MainScope().launch {
            listeners
                .sortedByDescending { it.priority() }
                .forEach { it.networkUnavailable() }
        }
    }

    /**
     * Reads the deprecated NetworkInfo of the active network. Returns false when no manager is
     * held (before registration or after unregistering), when the network is not connected, or
     * when anything throws.
     */
    fun hasFastConnection(): Boolean {
        var result = false
        try {
            val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected) {
                result = isConnectionFast(activeNetwork.type, activeNetwork.subtype)
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * From Android 10 on, it checks the active network's transports: cellular, Wi-Fi or Ethernet
     * count as available, while any other transport or no active network gives false. Older
     * versions rely on NetworkInfo.isConnected.
     */
    private fun isNetworkAvailable(connectivityManager: ConnectivityManager?): Boolean {
        if (connectivityManager == null) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return true
                }
            }
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo?.isConnected == true) {
                return true
            }
        }
        return false
    }

    /**
     * Wi-Fi is always fast, and every type other than mobile or Wi-Fi is slow. For mobile, only
     * the subtypes mapped to false are slow and any unlisted subtype counts as fast; for example,
     * TYPE_MOBILE with NETWORK_TYPE_NR falls to else and gives true.
     */
    private fun isConnectionFast(type: Int, subType: Int): Boolean {
        return when (type) {
            ConnectivityManager.TYPE_MOBILE -> {
                when (subType) {
                    TelephonyManager.NETWORK_TYPE_1xRTT -> false // ~ 50-100 kbps
                    TelephonyManager.NETWORK_TYPE_CDMA -> false // ~ 14-64 kbps
                    TelephonyManager.NETWORK_TYPE_EDGE -> false // ~ 50-100 kbps
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> true // ~ 400-1000 kbps
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> true // ~ 600-1400 kbps
                    TelephonyManager.NETWORK_TYPE_GPRS -> false // ~ 100 kbps
                    TelephonyManager.NETWORK_TYPE_HSDPA -> true // ~ 2-14 Mbps
                    TelephonyManager.NETWORK_TYPE_HSPA -> true // ~ 700-1700 kbps
                    TelephonyManager.NETWORK_TYPE_HSUPA -> true // ~ 1-23 Mbps
                    TelephonyManager.NETWORK_TYPE_UMTS -> true // ~ 400-7000 kbps
                    TelephonyManager.NETWORK_TYPE_EHRPD -> true // ~ 1-2 Mbps
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> true // ~ 5 Mbps
                    TelephonyManager.NETWORK_TYPE_HSPAP -> true // ~ 10-20 Mbps
                    TelephonyManager.NETWORK_TYPE_IDEN -> false // ~25 kbps
                    TelephonyManager.NETWORK_TYPE_LTE -> true // ~ 10+ Mbps
                    else -> true
                }
            }
            ConnectivityManager.TYPE_WIFI -> true
            else -> false
        }
    }

    fun isOffline(): Boolean {
        return !isOnline
    }

    fun isOnline(): Boolean {
        return isOnline
    }

    /**
     * Written by the built-in listener on every availability report, so a value set by another
     * caller holds only until the next report.
     */
    fun setOnline(isOnline: Boolean) {
        this.isOnline = isOnline
    }
}
