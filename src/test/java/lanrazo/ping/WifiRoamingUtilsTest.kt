/*
 * Exercises WifiRoamingUtils directly under Robolectric: a normal run against the loopback
 * gateway, the Wi-Fi error codes, a timeout shorter than the ping, released callbacks, address
 * formatting, the shell runner and the ping time parser. setUp sets a one-packet ping with a 1 s
 * deadline and a 1200 ms task timeout, then installs callbacks that record results and failure
 * codes.
 */
package lanrazo.ping

import android.content.Context
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import com.eltetor.code.android.wifiroaming.WifiRoamingConfig
import com.eltetor.code.android.wifiroaming.model.WifiRoamingData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WifiRoamingUtilsTest {
    private val results = mutableListOf<WifiRoamingData>()
    private val failures = mutableListOf<Int>()

    @Before
    fun setUp() {
        WifiRoamingConfig.pingCmdPrefix = "ping -c 1 -w 1"
        WifiRoamingConfig.taskTimeout = 1200L
        WifiRoamingConfig.onSuccessCallback = { results.add(it) }
        WifiRoamingConfig.onFailureCallback = { code, _ -> failures.add(code) }
    }

    @Test
    fun startRoamingPingsTheGatewayAndReportsOneResult() {
        WifiRoamingUtils.startRoaming(wifiActivity())
        // The run reports through the main looper, so the test idles until the first result
        // arrives.
        idleMainUntil { results.isNotEmpty() }

        assertEquals(1, results.size)
        val data = results[0]
        assertEquals("Home", data.ssid)
        assertEquals("192.168.1.100", data.ip)
        assertEquals("127.0.0.1", data.gatewayIp)
        assertTrue(data.pingSuccess)
        assertTrue(failures.isEmpty())
    }

    @Test
    fun startRoamingErrorPaths() {
        val activity = wifiActivity()
        val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With Wi-Fi off the run reports 20002 at once: the assertion follows without any idling.
        wifiManager.isWifiEnabled = false
        WifiRoamingUtils.startRoaming(activity)
        assertEquals(listOf(20002), failures)

        // A supplicant state of ASSOCIATED rather than COMPLETED reports 20004, which is appended
        // after the earlier 20002.
        WifiRoamingUtils.startRoaming(wifiActivity(SupplicantState.ASSOCIATED))
        assertEquals(listOf(20002, 20004), failures)
        assertTrue(results.isEmpty())
    }

    @Test
    fun timeoutShorterThanThePingReportsOneFailedResult() {
        // Two packets with a 3 s deadline outlast the 50 ms task timeout. The run still reports
        // exactly one result, marked failed with a ping time of 0.
        WifiRoamingConfig.pingCmdPrefix = "ping -c 2 -w 3"
        WifiRoamingConfig.taskTimeout = 50L
        WifiRoamingUtils.startRoaming(wifiActivity())
        idleMainUntil(2000) { false }

        assertEquals(1, results.size)
        assertFalse(results[0].pingSuccess)
        assertEquals(0L, results[0].pingTime)
    }

    @Test
    fun releasedCallbacksAreNotCalled() {
        // After releaseCallback, neither a normal run nor a SCANNING one reaches the recording
        // callbacks set in setUp.
        WifiRoamingConfig.releaseCallback()
        val activity = wifiActivity()
        WifiRoamingUtils.startRoaming(activity)
        WifiRoamingUtils.startRoaming(wifiActivity(SupplicantState.SCANNING))
        idleMainUntil(2000) { false }

        assertTrue(results.isEmpty())
        assertTrue(failures.isEmpty())
    }

    @Test
    fun getIpByWifiGivesTheDottedAddress() {
        val activity = wifiActivity()
        assertEquals("192.168.1.100", WifiRoamingConfig.getIpByWifi(activity))

        (activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        assertEquals("0.0.0.0", WifiRoamingConfig.getIpByWifi(activity))
    }

    @Test
    fun runCommandsRunsAllCommandsInOneShell() {
        var result: Triple<Int, String, String>? = null
        // The commands share one shell: X, set by the first, is seen by the second. Stdout lines
        // are joined with the line separator, stderr is kept apart, and the exit code is the last
        // command's 3.
        WifiRoamingUtils.runCommands(listOf("X=one", "echo \$X", "echo two", "echo oops >&2", "(exit 3)")) { code, out, err ->
            result = Triple(code, out, err)
        }
        assertEquals(Triple(3, "one" + System.lineSeparator() + "two", "oops"), result)

        // An empty list reports exit code -1.
        WifiRoamingUtils.runCommands(emptyList()) { code, _, _ -> result = Triple(code, "", "") }
        assertEquals(-1, result!!.first)
    }

    @Test
    fun pingTimeParserCutsTheFraction() {
        // The parser keeps the integer part after time=, with or without a space before ms, so
        // 12.9 gives 12. A line without time= gives 0.
        assertEquals(12L, PingTimeParser.instance.apply("64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=12.9 ms"))
        assertEquals(12L, PingTimeParser.instance.apply("time=12.9ms"))
        assertEquals(0L, PingTimeParser.instance.apply("1 packets transmitted, 0 received"))
    }
}
