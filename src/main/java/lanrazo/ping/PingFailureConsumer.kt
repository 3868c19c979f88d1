/*
 * Handles errors from the ping stream started in WifiRoamingUtils.startRoaming by recording a
 * failed ping (time 0) on the shared data and still passing it to onSuccessCallback.
 */
package lanrazo.ping

import com.eltetor.code.android.wifiroaming.WifiRoamingConfig
import com.eltetor.code.android.wifiroaming.model.WifiRoamingData
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref

class PingFailureConsumer(private val disposableRef: Ref.ObjectRef<Disposable>, private val data: WifiRoamingData) : Consumer<Throwable>{
    override fun accept(t: Throwable) {
        // Marks the ping subscription disposed, which is what the timeout consumers check before
        // reporting.
        disposableRef.element?.dispose()
        data.pingTime = 0
        data.pingSuccess = false
        WifiRoamingConfig.onSuccessCallback(data)
    }

}
