/*
 * Keeps a device ID string in preferences under the key DEVICE_ID and creates a random UUID the
 * first time it is read.
 */
package app.converged.api

import com.jalvador.converged.util.IPreferenceUtils
import java.util.UUID

class DeviceIdRepository(private val sharedPreferencesUtil: IPreferenceUtils) : DeviceRegistrar {
    /**
     * register() deletes the stored ID, so the next getDeviceId call generates a new one.
     */
    override fun register() {
        sharedPreferencesUtil.remove("DEVICE_ID")
    }

    /**
     * unregister() writes a fresh random UUID and replaces any ID already stored.
     */
    override fun unregister() {
        val newDeviceId: String = UUID.randomUUID().toString()
        if (newDeviceId.isNotEmpty()) {
            sharedPreferencesUtil.putString("DEVICE_ID", newDeviceId)
        }
    }

    /**
     * Reads the key twice: first to see whether an ID exists, then again after unregister may have
     * written one; returns an empty string if the key is still absent.
     */
    override fun getDeviceId(): String {
        if (sharedPreferencesUtil.getString("DEVICE_ID") == null) {
            unregister()
        }
        val value = sharedPreferencesUtil.getString("DEVICE_ID")

        return value ?: ""
    }
}
