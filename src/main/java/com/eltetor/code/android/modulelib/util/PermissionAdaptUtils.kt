/*
 * Leads the user through location access with a chain of prompts. requestLocationPermission
 * returns at once when ACCESS_FINE_LOCATION is held. Otherwise a first prompt leads to a system
 * request made by a headless PermissionFragment, whose onResult sends the answer to onGranted, to
 * a rationale prompt that can ask again, or to a prompt that opens this app's settings.
 * requestGpsService checks the GPS provider and offers the location source settings when it is
 * off. Every prompt is built by showDialog.
 */
package com.eltetor.code.android.modulelib.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 权限自适应工具：位置权限与位置服务的申请和提示弹框。
 */
object PermissionAdaptUtils {
    private const val LOCATION = Manifest.permission.ACCESS_FINE_LOCATION

    /**
     * 申请位置权限：已授予时直接执行 onGranted；被拒绝时弹出说明或设置提示，取消则回调 onCancel。
     */
    fun requestLocationPermission(
        activity: FragmentActivity,
        style: PermissionAdaptStyle,
        onCancel: () -> Unit,
        onGranted: () -> Unit
    ) {
        if (ContextCompat.checkSelfPermission(activity, LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
            return
        }
        // This prompt has no cancel button, so its sure button, which starts the system request,
        // is the only way on.
        showDialog(activity, style.locationRequestTitle, style.locationRequestMessage, style.locationRequestSureText) {
            requestPermission(activity, style, onCancel, onGranted)
        }
    }

    /**
     * 检查位置服务（GPS）：已开启时执行 onSuccess；未开启时提示进入设置，取消则回调 onCancel。
     */
    fun requestGpsService(
        activity: Activity,
        permissionAdaptStyle: PermissionAdaptStyle,
        onCancel: () -> Unit,
        onSuccess: () -> Unit
    ) {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            onSuccess()
            return
        }
        // The settings button only opens the location source settings, and onSuccess is not called
        // on this path.
        showDialog(
            activity, permissionAdaptStyle.locationServiceRemindTitle, permissionAdaptStyle.locationServiceRemindMessage,
            permissionAdaptStyle.locationServiceSettingsLabel, permissionAdaptStyle.locationServiceCancelLabel, onCancel
        ) {
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    /**
     * Each round adds a new fragment. Asking again from the rationale prompt recurses here with
     * the same style and callbacks.
     */
    private fun requestPermission(
        activity: FragmentActivity,
        style: PermissionAdaptStyle,
        onCancel: () -> Unit,
        onGranted: () -> Unit
    ) {
        val fragment = PermissionFragment()
        // shouldShowRequestPermissionRationale is read after the refusal. When it is true, the
        // explanation prompt requests again. When it is false, the refusal is handled as lasting
        // and the prompt opens this app's details in settings.
        fragment.onResult = { granted ->
            when {
                granted -> onGranted()
                // 仍可再次申请：权限说明弹框
                ActivityCompat.shouldShowRequestPermissionRationale(activity, LOCATION) -> showDialog(
                    activity, null, style.locationExplainTitle,
                    style.locationExplainSureText, style.locationExplainCancelText, onCancel
                ) { requestPermission(activity, style, onCancel, onGranted) }
                // 永久拒绝：权限设置提示弹框
                else -> showDialog(
                    activity, style.settingsTitle, style.locationSettingsMessage,
                    style.settingsSureText, style.settingsCancelText, onCancel
                ) {
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    )
                }
            }
        }
        // commitNow attaches the fragment before the next line, because
        // Fragment.requestPermissions throws if the fragment is not attached.
        activity.supportFragmentManager.beginTransaction().add(fragment, PermissionFragment::class.java.name).commitNow()
        @Suppress("DEPRECATION")
        fragment.requestPermissions(arrayOf(LOCATION), style.requestCode)
    }

    private fun showDialog(
        activity: Activity,
        title: String?,
        message: String,
        sureText: String,
        cancelText: String? = null,
        onCancel: () -> Unit = {},
        onSure: () -> Unit
    ) {
        // setCancelable(false) ignores back presses and outside taps, so the dialog closes only
        // through one of its buttons.
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(sureText) { _, _ -> onSure() }
        // Without cancelText there is no negative button, so onCancel cannot run from this dialog.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText) { _, _ -> onCancel() }
        }
        builder.show()
    }

    /**
     * 无界面 Fragment：权限申请的结果经它回到这里。
     */
    class PermissionFragment : Fragment() {
        internal var onResult: (Boolean) -> Unit = { }

        @Deprecated("Deprecated in Fragment")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // The fragment removes itself before it reports, so a new request adds a fresh
            // fragment. commitAllowingStateLoss lets the removal go through even after the
            // activity's state is saved.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // Only one permission is requested, so only the first grant result counts, and an
            // empty array counts as refused.
            onResult(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
        }
    }
}
