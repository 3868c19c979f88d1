/*
 * Handles the timer tick after config.taskTimeout milliseconds. If the ping is still running, it
 * cancels it and reports pingSuccess false with time 0 through onSuccessCallback.
 */
package lanrazo.ping

import com.eltetor.code.android.wifiroaming.WifiRoamingConfig
import com.eltetor.code.android.wifiroaming.model.WifiRoamingData
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref

class TimeoutSuccessConsumer(
    private val timeoutDisposableRef: Ref.ObjectRef<Disposable>,
    private val pingDisposableRef: Ref.ObjectRef<Disposable>,
    private val data: WifiRoamingData
) : Consumer<Long> {
    override fun accept(t: Long) {
        timeoutDisposableRef.element?.dispose()
        // A disposed ping subscription means a ping consumer already reported, so this skips a
        // second report.
        if (!pingDisposableRef.element!!.isDisposed) {
            pingDisposableRef.element!!.dispose()
            data.pingTime = 0
            data.pingSuccess = false
            WifiRoamingConfig.onSuccessCallback(data)
        }
    }

}
