/*
 * Reports a refused location permission to WifiRoamingConfig.onFailureCallback as code 10001,
 * through one shared instance.
 */
package lanrazo.ping

import com.eltetor.code.android.wifiroaming.WifiRoamingConfig

// 位置权限被拒绝
class LocationPermissionCallback : () -> Unit {
    companion object {
        val instance = LocationPermissionCallback()
    }

    override fun invoke() {
        WifiRoamingConfig.onFailureCallback(10001, WifiRoamingUtils.permissionConfig.deniedMessage)
    }
}
