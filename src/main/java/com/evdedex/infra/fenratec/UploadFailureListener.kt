/*
 * Receives the uploader's result. Success is ignored. An error logs a warning, and when the peer's
 * certificate could not be verified, a local certificate-error broadcast is sent first.
 */
package com.evdedex.infra.fenratec

import app.crawler.LocalBroadcastUtils
import app.logging.EvdeDex
import fenratec.FenratecUploader
import org.json.JSONObject
import javax.net.ssl.SSLPeerUnverifiedException

class UploadFailureListener : FenratecUploader.Callback {
    override fun onSuccess(s: String?) {
    }

    override fun onError(list: List<JSONObject>, e: Throwable?) {
        if (e is SSLPeerUnverifiedException) {
            LocalBroadcastUtils.sendBroadcast("certificate_error_action")
        }
        EvdeDex.logWarningFallback(
            "Fenratec",
            "uploadNow: Failed to upload error report to fenratec: $e"
        )
    }
}
