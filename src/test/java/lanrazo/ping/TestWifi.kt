/*
 * Test helpers shared by both test classes. wifiActivity builds a Robolectric activity with a
 * shadowed Wi-Fi connection, and idleMainUntil pumps the main looper while it polls a condition.
 */
package lanrazo.ping

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/** A FragmentActivity whose Wi-Fi is on, with the given supplicant state, address 192.168.1.100 and gateway 127.0.0.1. */
fun wifiActivity(state: SupplicantState = SupplicantState.COMPLETED): FragmentActivity {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    wifiManager.isWifiEnabled = true
    val info = ShadowWifiInfo.newInstance()
    shadowOf(info).setSupplicantState(state)
    shadowOf(info).setSSID("Home")
    shadowOf(wifiManager).setConnectionInfo(info)
    shadowOf(wifiManager).setDhcpInfo(DhcpInfo().apply {
        // DhcpInfo stores IPv4 addresses as ints. These give the address and gateway named above,
        // and the loopback gateway lets a real ping reach it.
        ipAddress = 0x6401A8C0
        gateway = 0x0100007F
    })
    return activity
}

/** Runs the main looper until [done] holds or [millis] have passed. */
fun idleMainUntil(millis: Long = 5000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + millis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // The condition is checked after each idle, so a 0 ms limit still idles once. A condition
        // that never holds runs until the deadline, polling every 20 ms.
        if (done() || System.currentTimeMillis() > deadline) return
        Thread.sleep(20)
    }
}
