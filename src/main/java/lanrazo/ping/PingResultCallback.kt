/*
 * Turns the shell result from WifiRoamingUtils.runCommands into the ping Observable. Exit code 0
 * emits standard output and completes; any other code fails the stream with an exception
 * describing the output.
 */
package lanrazo.ping

import com.eltetor.code.android.modulelib.util.ModuleLogUtils
import io.reactivex.rxjava3.core.ObservableEmitter

class PingResultCallback(private val emitter: ObservableEmitter<String>) : (Int, String, String) -> Unit{

    override fun invoke(code: Int, successInfo: String, failureInfo: String) {
        ModuleLogUtils.d("ping result, code is $code, success message is $successInfo, failure message is $failureInfo")
        // A subscriber already gone, for example after a timeout, gets no emission.
        if (emitter.isDisposed) {
            emitter.onComplete()
            return
        }
        when (code) {
            0 -> {
                emitter.onNext(successInfo)
                emitter.onComplete()
            }
            // Code 1 puts standard output in the message, while other codes, including -1 when the
            // shell could not run, use the error output.
            1 -> {
                emitter.onError(Exception("ping is failure. ping result: code is $code, message is $successInfo"))
            }
            else -> {
                emitter.onError(Exception("ping is failure. ping result: code is $code, message is $failureInfo"))
            }
        }
    }
}
