/*
 * Wraps another upload Callback and passes every result through to it unchanged. On an
 * SSLPeerUnverifiedException it first sends a certificate-error broadcast.
 */
package fenratec

import app.crawler.LocalBroadcastUtils
import org.json.JSONObject
import javax.net.ssl.SSLPeerUnverifiedException

class SslAwareUploadCallback(private val delegate: FenratecUploader.Callback) : FenratecUploader.Callback {

    override fun onError(list: List<JSONObject>, e: Throwable?) {
        if (e is SSLPeerUnverifiedException) {
            LocalBroadcastUtils.sendBroadcast("certificate_error_action")
        }
        delegate.onError(list, e)
    }

    override fun onSuccess(s: String?) {
        delegate.onSuccess(s)
    }
}
