/*
 * Finds the wifi MAC address, trying the network interfaces first and the wifi service second.
 */
package com.evroren.framework.utils

import android.content.Context
import android.net.wifi.WifiManager
import java.net.NetworkInterface

object DeviceUtils {

    /**
     * The wlan0 interface's hardware address as "aa:bb:..", else what the wifi service reports,
     * else an empty string.
     */
    @JvmStatic
    fun getMacAddress(context: Context): String {
        try {
            // Only the interface named wlan0 is tried; a missing list or interface leads to the
            // fallback.
            val wlan = NetworkInterface.getNetworkInterfaces()?.toList()?.firstOrNull { it.name == "wlan0" }
            val bytes = wlan?.hardwareAddress
            if (bytes != null && bytes.isNotEmpty()) {
                // Bytes 0A and FF become 0a:ff.
                return bytes.joinToString(":") { String.format("%02x", it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // as? gives null when the service is absent, and that ends in the empty string.
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        @Suppress("DEPRECATION")
        return wifi?.connectionInfo?.macAddress ?: ""
    }
}
