package fingerprint

import android.content.Context
import android.hardware.fingerprint.FingerprintManager

/** Gives the platform's fingerprint service; null on a device without one. */
object FingerprintManagerProvider {
    fun getFingerprintManager(context: Context): FingerprintManager? =
        context.getSystemService(FingerprintManager::class.java)
}
