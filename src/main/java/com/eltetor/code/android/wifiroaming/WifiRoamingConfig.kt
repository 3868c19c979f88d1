package com.eltetor.code.android.wifiroaming

import android.app.Activity
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

import androidx.fragment.app.FragmentActivity

import lanrazo.permission.PermissionPromptStrings
import lanrazo.ping.GpsPermissionAction
import lanrazo.ping.LocationPermissionCallback
import lanrazo.ping.WifiRoamingUtils

import com.eltetor.code.android.modulelib.util.PermissionAdaptStyle
import com.eltetor.code.android.modulelib.util.PermissionAdaptUtils
import com.eltetor.code.android.modulelib.util.ThreadStackUtils
import com.eltetor.code.android.wifiroaming.model.WifiRoamingData

object WifiRoamingConfig {
    var needsWifiDetail: Boolean = false

    /**
     * With the standard ping flags this sends one packet (-c 1) with a one-second deadline (-w 1).
     */
    var pingCmdPrefix = "ping -c 1 -w 1"

    //单命令默认超时时间
    var taskTimeout: Long = 1200L

    //PermissionPage Config
    var permissionPageConfig = PermissionPromptStrings()

    //监听回调
    var onSuccessCallback: (WifiRoamingData) -> Unit = { }
        set(value) {
            field = value
            // Each assignment, including the reset in releaseCallback, also calls
            // ThreadStackUtils.debug().
            ThreadStackUtils.debug()
        }
    var onFailureCallback: (Int, String) -> Unit = { _, _ -> }

    fun getIpByWifi(context: Activity): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return "0.0.0.0"
        if (!wifiManager.isWifiEnabled) return "0.0.0.0"
        val wifiInfo: WifiInfo = wifiManager.connectionInfo ?: return "0.0.0.0"
        // Only the COMPLETED supplicant state counts as connected, so a device still associating
        // or authenticating also gets the placeholder address.
        if (wifiInfo.supplicantState != SupplicantState.COMPLETED) return "0.0.0.0"
        val dhcpInfo: DhcpInfo = wifiManager.dhcpInfo ?: return "0.0.0.0"
        return WifiRoamingUtils.intToIp(dhcpInfo.ipAddress)
    }

    fun startDiagnose(context: FragmentActivity) {
        // When the flag is false the method does nothing, so no permission prompt appears.
        if (WifiRoamingUtils.config.needsWifiDetail) {
            PermissionAdaptUtils.requestLocationPermission(
                context, PermissionAdaptStyle(
                    WifiRoamingUtils.permissionConfig.requestCode,
                    WifiRoamingUtils.permissionConfig.enableLocationLabel,
                    WifiRoamingUtils.permissionConfig.rationaleMessage,
                    WifiRoamingUtils.permissionConfig.confirmLabel,
                    WifiRoamingUtils.permissionConfig.featureRequiredMessage,
                    WifiRoamingUtils.permissionConfig.dismissLabel,
                    WifiRoamingUtils.permissionConfig.authorizeLabel,
                    WifiRoamingUtils.permissionConfig.dialogTitle,
                    WifiRoamingUtils.permissionConfig.deniedMessage,
                    WifiRoamingUtils.permissionConfig.cancelLabel,
                    WifiRoamingUtils.permissionConfig.goToSettingsLabel
                ),
                LocationPermissionCallback.instance,
                GpsPermissionAction(context)
            )
        }
    }

    fun resetPageConfig() {
        permissionPageConfig = PermissionPromptStrings()
    }

    fun releaseCallback() {
        // Putting back no-op lambdas means this object no longer holds the caller's lambdas or
        // anything they capture.
        onSuccessCallback = { }
        onFailureCallback = { _, _ -> }
    }
}
