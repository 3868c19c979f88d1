/*
 * Holds the callback that reports a disabled location service to
 * WifiRoamingConfig.onFailureCallback as code 10002.
 */
package lanrazo.ping

import com.eltetor.code.android.wifiroaming.WifiRoamingConfig

object PermissionCallbacks {
    // 位置服务未开启
    val gpsCallback: () -> Unit = {
        WifiRoamingConfig.onFailureCallback(10002, WifiRoamingUtils.permissionConfig.serviceDisabledMessage)
    }
}
