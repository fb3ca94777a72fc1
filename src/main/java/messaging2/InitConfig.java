package messaging2;

import app.network2.InterceptorList;

/**
 * What the messaging controller is started and logged out with: the SDK version, the host app's
 * id, the brand and the optional HTTP interceptors.
 */
public class InitConfig {
    public String sdkVersion;
    public String appId;
    public String brandId;
    public InterceptorList interceptorList;

    public InitConfig(String sdkVersion, String appId, String brandId, InterceptorList interceptorList) {
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.brandId = brandId;
        this.interceptorList = interceptorList;
    }
}
