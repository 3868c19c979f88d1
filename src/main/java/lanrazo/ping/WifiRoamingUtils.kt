/*
 * Checks the Wi-Fi connection, pings its gateway and reports through WifiRoamingConfig callbacks.
 * startRoaming stops at the first failed check with a code from 20001 to 20004. Otherwise it
 * builds a WifiRoamingData and pipes a ping command into sh through runCommands on an IO thread,
 * with PingResultCallback and PingTimeParser turning the output into milliseconds for the main
 * thread. A config.taskTimeout timer runs alongside. Both sets of consumers share the data object
 * and the Ref holders, and a disposed ping subscription tells the timer consumers that a result
 * was already reported.
 */
package lanrazo.ping

import android.content.Context
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import androidx.fragment.app.FragmentActivity
import lanrazo.permission.PermissionPromptStrings
import com.eltetor.code.android.modulelib.util.ModuleLogUtils
import com.eltetor.code.android.wifiroaming.WifiRoamingConfig
import com.eltetor.code.android.wifiroaming.model.WifiRoamingData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * 无感知漫游业务类。
 */
object WifiRoamingUtils {
    /** 配置项 */
    val config = WifiRoamingConfig
    /**
     * Lazy, so permissionPageConfig is read on first use, such as when GpsPermissionAction runs,
     * and the result is then kept.
     */
    val permissionConfig: PermissionPromptStrings by lazy { config.permissionPageConfig }

    /** 换行符 */
    private val lineSeparator = System.getProperty("line.separator") ?: ""

    /**
     * ping网关ip地址
     * @param roamingData 漫游数据实体类
     * @param emitter 监听可观察流的发射数据
     */
    private fun pingGateway(roamingData: WifiRoamingData, emitter: ObservableEmitter<String>) {
        // runCommands catches its own errors and still calls back, so this catch only covers what
        // escapes it, sending it to the stream as an error.
        try {
            val pingCommand = "${WifiRoamingConfig.pingCmdPrefix} ${roamingData.gatewayIp}"
            runCommands(listOf(pingCommand), PingResultCallback(emitter))
        } catch (throwable: Throwable) {
            emitter.onError(throwable)
        }

    }

    /**
     * Checks run in order and each failure reports once and returns, so no ping or timer starts
     * unless all pass.
     */
    fun startRoaming(activity: FragmentActivity) {
        //检测Wifi网络是否可用
        val wifiManager =
            activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: run {
                config.onFailureCallback(20001, "Wi-Fi服务不可用")
                return
            }
        //检测Wifi是否启动开关
        if (!wifiManager.isWifiEnabled) {
            config.onFailureCallback(20002, "未开启手机Wi-Fi")
            return
        }
        //检测Wifi连接
        val wifiInfo = wifiManager.connectionInfo ?: run {
            config.onFailureCallback(20003, "获取Wi-Fi信息失败")
            return
        }
        // Only COMPLETED counts as connected, and any earlier state such as mid-authentication
        // gives 20004.
        if (wifiInfo.supplicantState != SupplicantState.COMPLETED) {
            config.onFailureCallback(20004, "手机Wi-Fi未连接")
            return
        }
        ModuleLogUtils.d("Wi-Fi info is: $wifiInfo")
        //获取wifi信息
        val dhcpInfo = wifiManager.dhcpInfo
        val ip = if (dhcpInfo == null) {
            "0.0.0.0"
        } else {
            intToIp(dhcpInfo.ipAddress)
        }
        val gate = if (dhcpInfo == null) {
            "0.0.0.0"
        } else {
            intToIp(dhcpInfo.gateway)
        }
        ModuleLogUtils.d("Dhcp info is: $dhcpInfo")
        // A quoted SSID such as "Home" with its quotes becomes Home, while an unquoted value is
        // kept as it is.
        val rawSSID = wifiInfo.ssid ?: ""
        val strSSID =
            if (rawSSID.startsWith("\"") && rawSSID.endsWith("\"")) {//判断是否带引号
                rawSSID.removePrefix("\"").removeSuffix("\"")
            } else {
                rawSSID
            }
        //创建漫游数据实体类
        val wifiRoamingData = WifiRoamingData(
            strSSID,
            wifiInfo.rssi.toString(),
            wifiInfo.linkSpeed.toString(),
            "Mbps",
            ip,
            gate,
            0,
            false
        )
        ModuleLogUtils.d("City_Debug", "ping start")
        //调用ping
        val disposable = Ref.ObjectRef<Disposable>()
        // The holder is filled when subscribe returns, and the consumers read it only when they
        // run, so they dispose this same subscription. The stream emits at most one string, so map
        // runs once per ping.
        disposable.element = Observable.create<String> { emitter ->
            pingGateway(wifiRoamingData, emitter)
        }
            .map(PingTimeParser.instance)
            .subscribeOn(Schedulers.io()) // 在 IO 线程执行任务
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
            .subscribe(
                PingSuccessConsumer(disposable, wifiRoamingData),
                PingFailureConsumer(disposable, wifiRoamingData)
            )

        // The timer starts right after the ping and runs independently of it.
        val timeoutDisposable = Ref.ObjectRef<Disposable>()
        // The value is taken as milliseconds, so 5000 gives a five-second limit.
        timeoutDisposable.element = Observable.timer(config.taskTimeout, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                TimeoutSuccessConsumer(timeoutDisposable, disposable, wifiRoamingData),
                TimeoutFailureConsumer(timeoutDisposable, disposable, wifiRoamingData)
            )
    }

    /**
     * 运行命令，并获取成功信息、失败信息
     * @param commands 需要执行的shell命令
     * @param callback 回调接口（code：命令返回码，successInfo：成功信息，failureInfo：失败信息）
     *
     */
    fun runCommands(commands: List<String>?, callback: (code: Int, successInfo: String, failureInfo: String) -> Unit) {

        // -1 stays as the code when commands is empty or the shell fails before waitFor returns,
        // and PingResultCallback treats it as a failure.
        var returnCode = -1

        if (commands.isNullOrEmpty()) {
            callback(returnCode, "", "commands is null or empty")
        } else {
            var process: Process? = null
            var dataOs: DataOutputStream? = null
            val successInfo = StringBuilder()//成功信息
            val failureInfo = StringBuilder()//失败信息
            var bufReader: BufferedReader? = null
            try {
                // Commands go to the stdin of a plain sh, one per line, followed by exit so the
                // shell ends and waitFor can return.
                process = Runtime.getRuntime().exec("sh", null, null)
                dataOs = DataOutputStream(process.outputStream)
                for (command in commands) {
                    dataOs.write(command.toByteArray())
                    dataOs.writeBytes(lineSeparator)
                    dataOs.flush()
                }
                dataOs.writeBytes("exit$lineSeparator")
                dataOs.flush()
                // waitFor blocks the calling thread, which is why the ping stream subscribes on
                // Schedulers.io().
                returnCode = process.waitFor()
                // Output is read only after the process exits, with standard output read in full
                // before the error stream.
                bufReader = BufferedReader(InputStreamReader(process.inputStream, "UTF-8"))
                var isFirstSuccessLine = true
                bufReader.forEachLine {
                    // Lines are joined by lineSeparator with nothing before the first, so lines a
                    // and b give a, separator, b.
                    if (isFirstSuccessLine) {
                        successInfo.append(it)
                        isFirstSuccessLine = false
                    } else {
                        successInfo.append(lineSeparator).append(it)
                    }
                }

                bufReader.close()
                bufReader = BufferedReader(InputStreamReader(process.errorStream, "UTF-8"))
                var isFirstFailureLine = true
                bufReader.forEachLine {
                    if (isFirstFailureLine) {
                        failureInfo.append(it)
                        isFirstFailureLine = false
                    } else {
                        failureInfo.append(lineSeparator).append(it)
                    }
                }
            } catch (e: Throwable) {
            } finally {
                // Each cleanup step has its own try so one failure does not skip the rest, and the
                // callback still runs afterwards with whatever was collected.
                try {
                    bufReader?.close()
                } catch (e: Exception) {
                }
                try {
                    dataOs?.close()
                } catch (e: Exception) {
                }
                try {
                    process?.destroy()
                } catch (e: Exception) {
                }
            }
            callback(returnCode, successInfo.toString(), failureInfo.toString())
        }
    }

    /**
     * 将整型IP地址转换为字符串IP地址
     *
     * @param i 整型IP地址
     */
    fun intToIp(i: Int): String = try {
        buildString {
            var isFirst = true

            // j from 3 down to 0 gives shifts 0, 8, 16 and 24, taking the lowest byte first, so
            // 0x0101A8C0 becomes 192.168.1.1.
            for (j in 3 downTo 0) {
                if (!isFirst) {
                    append('.')
                }
                isFirst = false
                // 提取每个字节并转为无符号整数字符串
                val byteValue = (i shr (3 - j) * 8) and 0xFF
                append(byteValue)
            }
        }
    } catch (e: Exception) {
        "0.0.0.0"
    }
}
