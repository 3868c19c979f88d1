/*
 * Handles a successful ping by storing the parsed milliseconds from PingTimeParser on the shared
 * data, marking it successful and reporting it through onSuccessCallback.
 */
package lanrazo.ping

import com.eltetor.code.android.wifiroaming.WifiRoamingConfig
import com.eltetor.code.android.wifiroaming.model.WifiRoamingData
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref

class PingSuccessConsumer(
    private val disposableRef: Ref.ObjectRef<Disposable>,
    private val data: WifiRoamingData
) : Consumer<Long> {
    override fun accept(t: Long) {
        // Disposing first lets the timeout consumers see isDisposed and stay silent.
        disposableRef.element?.dispose()
        data.pingTime = t
        data.pingSuccess = true
        WifiRoamingConfig.onSuccessCallback(data)
    }

}
