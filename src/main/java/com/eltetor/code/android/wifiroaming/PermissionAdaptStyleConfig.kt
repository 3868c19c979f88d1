/*
 * Holds editable display settings for the permission and location-service dialogs: an integer
 * layout position plus titles, messages and button texts, each with a Chinese default that callers
 * can overwrite after construction.
 */
package com.eltetor.code.android.wifiroaming

/**
 * 权限自适应配置
 */
class PermissionAdaptStyleConfig {
    /**
     * 弹框布局位置，默认值为2
     */
    var dialogPosition: Int = 2
    //`权限设置提示`弹框标题
    var settingsTitle: String = "权限设置提示"
    //`权限设置提示`弹框`取消`文案
    var settingsCancelText: String = "取消"
    //`权限设置提示`弹框`进入设置`文案
    var settingsSureText: String = "进入设置"

    //`开启位置权限`弹框标题
    var locationRequestTitle: String = "开启位置权限"
    //`开启位置权限`弹框文案
    var locationRequestMessage: String = "为了获取Wi-Fi信息，我们将征求你的同意来获取位置权限"
    //`开启位置权限`弹框`我知道了`文案
    var locationRequestSureText: String = "我知道了"

    //`权限说明弹框`标题
    var locationExplainTitle: String = "App需要获取位置权限才能获取Wi-Fi信息，否则部分功能无法正常使用"
    //`权限说明弹框``取消`文案
    var locationExplainCancelText: String = "取消"
    //`权限说明弹框``授权`文案
    var locationExplainSureText: String = "授权"

    //`位置权限被拒绝`的提示
    var locationSettingsMessage: String = "位置权限被拒绝，为了不影响您的正常使用，请在权限设置中开启对应权限"
    /**
     * Title paired with gpsServiceMessage below.
     */
    var gpsServiceTitle: String = "提示"
    //GPS服务未开启提示文案
    var gpsServiceMessage: String = "很抱歉，由于“位置服务”未开启，App无法获取Wi-Fi信息，请在手机手机设置开启“位置服务”"
    /**
     * Its defaults equal settingsCancelText and settingsSureText but are separate fields, so
     * changing one pair leaves the other unchanged.
     */
    var gpsServiceCancelText: String = "取消"
    var gpsServiceSureText: String = "进入设置"
}
