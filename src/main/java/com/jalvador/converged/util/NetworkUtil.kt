/*
 * Collects network checks and carrier constants. Most checks ask ConnectivityManager about the
 * active network. isConnectionOn and the Wi-Fi and mobile checks read its NetworkCapabilities
 * transports, while isNetworkConnected and isOnline read the older NetworkInfo state.
 * isInternetAvailable instead opens a real TCP socket to a configured host, so it blocks on name
 * lookup and connect and should run off the main thread. mmcMncCarrierPairs is the
 * approved-carrier table that isVmSimInDevice matches against.
 */
package com.jalvador.converged.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.os.Build
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.mobile.misc.CarrierInfo
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale

/**
 * This is a stateless singleton: each check queries the system service again, so a result reflects
 * only the moment of the call.
 */
object NetworkUtil {

    @Suppress("SpellCheckingInspection")
    const val OPERATOR_NAME_PROXIMUS = "Proximus"

    @Suppress("SpellCheckingInspection")
    const val OPERATOR_NAME_VIRGIN = "Virgin"
    const val OPERATOR_NAME_TMOBILE = "T-Mobile UK"

    const val APPOINTMENTS_NUMBER_OF_APPOINTMENTS = 30L

    @Suppress("SpellCheckingInspection")
    const val RESCHEDULE_REASON_CODE = "C2"

    @SuppressLint("MissingPermission")
    fun isConnectionOn(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network, or missing capabilities, falls through the elvis default to
        // false.
        val nc = cm.getNetworkCapabilities(cm.activeNetwork)
        return nc?.run {
            // Only Wi-Fi and cellular transports count, so for example an Ethernet-only or
            // Bluetooth-only connection returns false.
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        } ?: false
    }

    fun isEmulator(): Boolean {
        // This is a heuristic in which any single matching Build field marks an emulator. Because
        // && binds tighter than ||, BRAND and DEVICE must both start with generic for that clause
        // to count.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.PRODUCT?.equals("google_sdk") == true
    }

    @Suppress("SpellCheckingInspection")
    fun isInternetAvailable(): Boolean {
        return try {
            // Tags this thread's socket traffic for TrafficStats, using the thread id truncated to
            // Int as the tag.
            TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
            val sock = Socket()
            // The address probed is a setting (internet_check_host, internet_check_port).
            val resources = JalvaDorApp.appContext.resources
            val socketAddress = InetSocketAddress(
                resources.getString(R.string.internet_check_host),
                resources.getInteger(R.integer.internet_check_port)
            )
            // Waits at most 1500 ms to connect. Any IOException, such as a timeout, an unknown
            // host or a refused connection, becomes false.
            sock.connect(socketAddress, 1500)
            sock.close()
            true
        } catch (e: IOException) {
            false
        }
    }

    fun isMobileConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns true only when the active network itself is cellular. A device whose default
        // network is Wi-Fi reports false even if mobile data is also up.
        return cm.getNetworkCapabilities(cm.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
    }

    @SuppressLint("MissingPermission")
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo means there is no default network, so the result is false.
        cm.activeNetworkInfo?.run {
            return isConnected
        }
        return false
    }

    @SuppressLint("MissingPermission")
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.activeNetworkInfo?.run {
            // Unlike isNetworkConnected, this also returns true while the network is still
            // connecting.
            return isConnectedOrConnecting
        }
        return false
    }

    fun isWifiConnected(context: Context): Boolean {
        // Stub and dev build environments never report Wi-Fi
        if ("prod".toLowerCase(Locale.ROOT) in listOf("stubs", "dev")) return false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Looks only at the active network, so a Wi-Fi network that is joined but not the default
        // reports false.
        return cm.getNetworkCapabilities(cm.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
    }

    /**
     * Approved-carrier table that pairMatches and pairMatchesMccMnc scan in order. The first entry
     * whose compared fields are all equal returns true, so extra entries only add more ways to
     * match.
     */
    val mmcMncCarrierPairs: List<CarrierInfo> = listOf(
        CarrierInfo("23433", "Virgin", "23433", "Virgin"),
        CarrierInfo("23430", "Virgin", "23430", "Virgin"),
        CarrierInfo("23438", "Virgin", "23438", "Virgin"),
        CarrierInfo("23438", "T-Mobile UK", "23438", "T-Mobile UK"),
        CarrierInfo("20601", "Proximus", "20601", "Proximus"))
}
