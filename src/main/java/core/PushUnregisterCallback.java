package core;

import android.os.Handler;

import app.callbacks.LogoutListener;
import auth.callbacks.UnregisterCallback;
import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.analytics.LPAPIVersion;

/**
 * Immutable holder for one unregister request: handler, listener, API version, token, request
 * time, device id, the unregisterAll flag and the unregister type, all set once.
 */
public final class PushUnregisterCallback implements UnregisterCallback {

    public final  Handler handler;
    public final  LogoutListener listener;
    public final LPAPIVersion version;
    public final  String token;
    public final  long requestTime;
    public final  String deviceId;
    public final  boolean unregisterAll;
    public final  PushUnregisterType unregisterType;

    public PushUnregisterCallback(Handler handler, LogoutListener listener, LPAPIVersion version, String token, long requestTime, String deviceId, boolean unregisterAll, PushUnregisterType unregisterType) {
        super();
        this.handler = handler;
        this.listener = listener;
        this.version = version;
        this.token = token;
        this.requestTime  = requestTime;
        this.deviceId = deviceId;
        this.unregisterAll = unregisterAll;
        this.unregisterType = unregisterType;
    }
}
