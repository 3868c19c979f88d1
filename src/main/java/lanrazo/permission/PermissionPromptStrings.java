/*
 * Holds the fixed Chinese dialog texts for the location permission flow, plus request code 2, all
 * as final instance fields that are read through an object.
 */
package lanrazo.permission;

import org.jetbrains.annotations.NotNull;

/** Texts and request code for the location permission prompts. */
public final class PermissionPromptStrings {
    /**
     * Because this is not static, each instance carries its own copy of 2.
     */
    public final int requestCode = 2;
    @NotNull
    public final String dialogTitle = "权限设置提示";
    @NotNull
    public final String cancelLabel = "取消";
    @NotNull
    public final String goToSettingsLabel = "进入设置";
    @NotNull
    public final String enableLocationLabel = "开启位置权限";
    /**
     * Says that location permission is asked for in order to read Wi-Fi information.
     */
    @NotNull
    public final String rationaleMessage = "为了获取Wi-Fi信息，我们将征求你的同意来获取位置权限";
    @NotNull
    public final String confirmLabel = "我知道了";
    @NotNull
    public final String featureRequiredMessage = "App需要获取位置权限才能获取Wi-Fi信息，否则部分功能无法正常使用";
    @NotNull
    public final String dismissLabel = "取消";
    @NotNull
    public final String authorizeLabel = "授权";
    /**
     * Covers permission denial. The message at 31 covers the separate case where the device's
     * location service itself is off.
     */
    @NotNull
    public final String deniedMessage = "位置权限被拒绝，为了不影响您的正常使用，请在权限设置中开启对应权限";
    @NotNull
    public final String tipTitle = "提示";
    @NotNull
    public final String serviceDisabledMessage = "很抱歉，由于“位置服务”未开启，App无法获取Wi-Fi信息，请在手机手机设置开启“位置服务”";
    /**
     * Same text as cancelLabel and dismissLabel, just as openSettingsLabel matches
     * goToSettingsLabel.
     */
    @NotNull
    public final String abortLabel = "取消";
    @NotNull
    public final String openSettingsLabel = "进入设置";
}
