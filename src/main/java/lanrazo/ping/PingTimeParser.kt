/*
 * Maps one ping output string to whole milliseconds for the ping stream, and instance is the
 * shared copy passed to map.
 */
package lanrazo.ping

import io.reactivex.rxjava3.functions.Function
import java.util.regex.Pattern

// 解析ping时间
class PingTimeParser : Function<String, Long> {
    companion object {
        val instance = PingTimeParser()
    }

    override fun apply(pingStr: String): Long {
        // 匹配 "time=<数字> ms" 或 "time=<数字>ms" 的正则表达式
        val regex = Pattern.compile("time=([-+]?\\d*\\.?\\d+([eE][-+]?\\d+)?) ms")
        var matcher = regex.matcher(pingStr)
        // The first match wins, so "time=12.7 ms" gives group 1 "12.7"; no match gives "0".
        var result = if (matcher.find()) matcher.group(1) ?: "0" else "0"
        // A "0" result, whether from no match or a literal zero, retries without the space, as in
        // "time=3.4ms".
        if (result == "0") {
            // 尝试匹配没有空格的情况
            val regexWithoutSpace = Pattern.compile("time=([-+]?\\d*\\.?\\d+([eE][-+]?\\d+)?)ms")
            matcher = regexWithoutSpace.matcher(pingStr)
            result = if (matcher.find()) matcher.group(1) ?: "0" else "0"
        }
        val pingTime = result.toDoubleOrNull() ?: 0.0
        // toLong truncates toward zero, so 12.7 becomes 12 and 0.4 becomes 0.
        return pingTime.toLong()
    }
}
