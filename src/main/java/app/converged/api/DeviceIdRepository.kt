package app.converged.api

import com.jalvador.converged.util.IPreferenceUtils
import java.util.UUID

class DeviceIdRepository(private val sharedPreferencesUtil: IPreferenceUtils) : DeviceIdRepo {
    override fun registerDeviceId() {
        sharedPreferencesUtil.remove("DEVICE_ID")
    }

    override fun unRegisterDeviceId() {
        val newDeviceId: String = UUID.randomUUID().toString()
        if (newDeviceId.isNotEmpty()) {
            sharedPreferencesUtil.putString("DEVICE_ID", newDeviceId)
        }
    }

    override fun getDeviceId(): String? {
        // On the first read no ID is stored yet, so one is generated and saved before it is read
        // back.
        if (sharedPreferencesUtil.getString("DEVICE_ID") == null) {
            unRegisterDeviceId()
        }
        val value = sharedPreferencesUtil.getString("DEVICE_ID")

        // Returns an empty string, never null, if nothing is stored.
        return value ?: ""
    }
}
