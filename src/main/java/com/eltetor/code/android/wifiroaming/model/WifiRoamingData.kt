package com.eltetor.code.android.wifiroaming.model

/**
 * 漫游数据实体类：Wi-Fi 信息与网关 ping 的结果。
 */
data class WifiRoamingData(
    val ssid: String,
    val rssi: String,
    val linkSpeed: String,
    val linkSpeedUnit: String,
    val ip: String,
    val gatewayIp: String,
    var pingTime: Long,
    var pingSuccess: Boolean
)
