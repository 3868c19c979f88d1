/*
 * Acts as a no-argument function that passes the activity to
 * PermissionAdaptUtils.requestGpsService. The request code and prompt texts come from
 * WifiRoamingUtils.permissionConfig. On success it goes to WifiStateCheckAction, which calls
 * WifiRoamingUtils.startRoaming; on cancel it goes to PermissionCallbacks.gpsCallback.
 */
package lanrazo.ping

import androidx.fragment.app.FragmentActivity
import com.eltetor.code.android.modulelib.util.PermissionAdaptStyle
import com.eltetor.code.android.modulelib.util.PermissionAdaptUtils

/**
 * GPS 和定位权限检查 Action
 * 
 * 用于检查 GPS 服务是否开启以及定位权限是否已授予。
 */
class GpsPermissionAction(private val activity: FragmentActivity) : () -> Unit {

    /**
     * Each call builds a fresh style, and the first call triggers the lazy read of
     * permissionPageConfig.
     */
    override fun invoke() {
        // 请求 GPS 服务
        PermissionAdaptUtils.requestGpsService(
            activity = activity,
            permissionAdaptStyle = PermissionAdaptStyle(
                requestCode = WifiRoamingUtils.permissionConfig.requestCode,
                locationServiceRemindTitle = WifiRoamingUtils.permissionConfig.tipTitle,
                locationServiceRemindMessage = WifiRoamingUtils.permissionConfig.serviceDisabledMessage,
                locationServiceCancelLabel = WifiRoamingUtils.permissionConfig.abortLabel,
                locationServiceSettingsLabel = WifiRoamingUtils.permissionConfig.openSettingsLabel,
            ),
            onCancel = PermissionCallbacks.gpsCallback,
            onSuccess = WifiStateCheckAction(activity),
        )
    }
}
