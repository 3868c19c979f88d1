package com.eltetor.code.android.modulelib.util

/**
 * 权限弹框的请求码与文案
 */
data class PermissionAdaptStyle(
    val requestCode: Int = 0,
    //`开启位置权限`弹框
    val locationRequestTitle: String = "",
    val locationRequestMessage: String = "",
    val locationRequestSureText: String = "",
    //`权限说明`弹框
    val locationExplainTitle: String = "",
    val locationExplainCancelText: String = "",
    val locationExplainSureText: String = "",
    //`权限设置提示`弹框
    val settingsTitle: String = "",
    val locationSettingsMessage: String = "",
    val settingsCancelText: String = "",
    val settingsSureText: String = "",
    //`位置服务未开启`弹框
    val locationServiceRemindTitle: String = "",
    val locationServiceRemindMessage: String = "",
    val locationServiceCancelLabel: String = "",
    val locationServiceSettingsLabel: String = ""
)
