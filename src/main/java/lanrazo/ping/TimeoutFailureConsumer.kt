/*
 * Handles an error from the timeout timer in startRoaming. It disposes the timer, then reports a
 * failed ping (time 0) only if the ping subscription is still active, which it also cancels.
 */
package lanrazo.ping

import com.eltetor.code.android.wifiroaming.WifiRoamingConfig
import com.eltetor.code.android.wifiroaming.model.WifiRoamingData
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref

class TimeoutFailureConsumer(
    private val timeoutDisposableRef: Ref.ObjectRef<Disposable>,
    private val pingDisposableRef: Ref.ObjectRef<Disposable>,
    private val data: WifiRoamingData
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        timeoutDisposableRef.element?.dispose()
        // The ping holder is filled before startRoaming creates the timer, so the non-null
        // assertion relies on that order.
        if (!pingDisposableRef.element!!.isDisposed) {
            pingDisposableRef.element!!.dispose()
            data.pingTime = 0
            data.pingSuccess = false
            WifiRoamingConfig.onSuccessCallback(data)
        }
    }

}
