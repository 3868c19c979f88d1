/*
 * Drives WifiRoamingConfig.startDiagnose under Robolectric through its prompts and the permission
 * request, recording each reported WifiRoamingData and each failure code. setUp installs the
 * recording callbacks, turns needsWifiDetail on, builds a Wi-Fi activity and enables GPS, so each
 * test changes only the condition it examines. The helpers act like a user: clickOnPrompt presses
 * a button on the newest alert dialog, and answerRequest replies to the newest permission request.
 * Each step is followed by idling the main looper, so that posted work runs before the next step.
 */
package com.eltetor.code.android.wifiroaming

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.eltetor.code.android.wifiroaming.model.WifiRoamingData
import lanrazo.ping.idleMainUntil
import lanrazo.ping.wifiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class WifiRoamingConfigTest {
    private val location = Manifest.permission.ACCESS_FINE_LOCATION
    private val results = mutableListOf<WifiRoamingData>()
    private val failures = mutableListOf<Int>()
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // WifiRoamingConfig is a shared object, so every test resets it here.
        // withoutNeedsWifiDetailNothingHappens is the only test that turns the flag off.
        WifiRoamingConfig.needsWifiDetail = true
        WifiRoamingConfig.onSuccessCallback = { results.add(it) }
        WifiRoamingConfig.onFailureCallback = { code, _ -> failures.add(code) }
        activity = wifiActivity()
        // GPS starts enabled. locationServiceOffPromptsForItsSettings is the test that turns it
        // off.
        setGps(true)
    }

    private fun setGps(enabled: Boolean) {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled)
    }

    private fun clickOnPrompt(button: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(button).performClick()
        // A 0 ms limit with a condition that is already true idles the looper exactly once, so the
        // button's callback and anything it posts run before the test goes on.
        idleMainUntil(0) { true }
    }

    /** Answers the last permission request with [result]. */
    private fun answerRequest(result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(location))
        // The recorded request code is passed back unchanged, so the activity can route the answer
        // to the fragment that asked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idleMainUntil(0) { true }
    }

    @Test
    fun startDiagnoseAsksForPermissionThenPingsTheGateway() {
        WifiRoamingConfig.startDiagnose(activity)
        clickOnPrompt(DialogInterface.BUTTON_POSITIVE)
        answerRequest(PackageManager.PERMISSION_GRANTED)
        idleMainUntil { results.isNotEmpty() }
        // After the first result, 300 ms of idling with a condition that never holds gives any
        // second report time to arrive, so the size check catches duplicates.
        idleMainUntil(300) { false }

        assertEquals(1, results.size)
        assertTrue(results[0].pingSuccess)
        assertTrue(failures.isEmpty())
    }

    @Test
    fun refusedPermissionLeadsToExplanationOrSettings() {
        // With the rationale flag set, each refusal leads to the explanation prompt rather than
        // the settings prompt.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(location, true)
        WifiRoamingConfig.startDiagnose(activity)
        clickOnPrompt(DialogInterface.BUTTON_POSITIVE)
        answerRequest(PackageManager.PERMISSION_DENIED)
        // The explanation prompt's authorise button asks again; its cancel button reports.
        clickOnPrompt(DialogInterface.BUTTON_POSITIVE)
        answerRequest(PackageManager.PERMISSION_DENIED)
        // Cancelling the explanation prompt is what reports 10001. The two refusals before it
        // report nothing.
        clickOnPrompt(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf(10001), failures)

        // Refused for good: the settings prompt opens this app's details.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(location, false)
        // With the flag now false, the second run's single refusal goes straight to the settings
        // prompt.
        WifiRoamingConfig.startDiagnose(activity)
        clickOnPrompt(DialogInterface.BUTTON_POSITIVE)
        answerRequest(PackageManager.PERMISSION_DENIED)
        clickOnPrompt(DialogInterface.BUTTON_POSITIVE)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // Uri.fromParts with the package scheme renders as package: followed by the package name.
        assertEquals("package:" + activity.packageName, intent.dataString)
        // Opening settings reports nothing, so the list still holds only the earlier 10001.
        assertEquals(listOf(10001), failures)
        assertTrue(results.isEmpty())
    }

    @Test
    fun locationServiceOffPromptsForItsSettings() {
        // Because the permission is granted up front, the only prompt is the location service one.
        shadowOf(activity.application).grantPermissions(location)
        setGps(false)
        WifiRoamingConfig.startDiagnose(activity)
        // The negative button reports 10002. The positive button on the next run opens the
        // location source settings without reporting.
        clickOnPrompt(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf(10002), failures)

        WifiRoamingConfig.startDiagnose(activity)
        clickOnPrompt(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(listOf(10002), failures)
    }

    @Test
    fun withoutNeedsWifiDetailNothingHappens() {
        WifiRoamingConfig.needsWifiDetail = false
        WifiRoamingConfig.startDiagnose(activity)
        // Idling 300 ms with a condition that never holds gives any posted work time to run before
        // the test checks that nothing happened.
        idleMainUntil(300) { false }

        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(results.isEmpty())
        assertTrue(failures.isEmpty())
    }
}
