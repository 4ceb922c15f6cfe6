/*
 * Maps the active network to a short label. On API 23 and later it uses NetworkCapabilities
 * transports; below that it uses the legacy NetworkInfo type. A missing, disconnected or
 * unrecognised network gives "Unknown".
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object NetworkUtils {
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return "Unknown"
            // The first matching transport wins, so order matters: a network reporting both WiFi
            // and VPN is labelled WiFi, while one reporting cellular and VPN is labelled VPN.
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Wired"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB) -> "USB"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "Bluetooth"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> "WiFi_Aware"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> "LoWPAN"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
                else -> "Unknown"
            }
        } else {
            // No active network, or one that is not connected, yields "Unknown" before its type is
            // examined.
            val networkInfo = connectivityManager.activeNetworkInfo ?: return "Unknown"
            if (!networkInfo.isConnected) {
                "Unknown"
            } else {
                // Only these five legacy types are mapped; any other type constant falls through
                // to "Unknown".
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> "WiFi"
                    ConnectivityManager.TYPE_MOBILE -> "Cellular"
                    ConnectivityManager.TYPE_BLUETOOTH -> "Bluetooth"
                    ConnectivityManager.TYPE_ETHERNET -> "Wired"
                    ConnectivityManager.TYPE_VPN -> "VPN"
                    else -> "Unknown"
                }
            }
        }
    }
}
