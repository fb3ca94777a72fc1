package syvania.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to re-pair this device with a new public key; the answer comes as a push
 * carrying the same random.
 */
public class RepairDeviceRequest extends BaseRequest {

    @SerializedName("application_id")
    private String applicationId;

    @SerializedName("random")
    private String random;

    @SerializedName("finger_print")
    private String deviceFp;

    @SerializedName("public_key")
    private String publicKey;

    public RepairDeviceRequest() {
        super("repair_device");
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setDeviceFp(String deviceFp) {
        this.deviceFp = deviceFp;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
