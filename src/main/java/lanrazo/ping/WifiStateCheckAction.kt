package lanrazo.ping

import androidx.fragment.app.FragmentActivity

/**
 * Wi-Fi 状态检查 Action
 * 
 * 用于检查 Wi-Fi 服务是否开启以及是否已连接。
 */
class WifiStateCheckAction(private val activity: FragmentActivity) : () -> Unit {

    /**
     * This is the GPS request's onSuccess, so the Wi-Fi checks and the ping start only after that
     * request succeeds.
     */
    override fun invoke() {
        // 启动 Wi-Fi 信息获取和 ping 检测流程
        WifiRoamingUtils.startRoaming(activity)
    }
}
