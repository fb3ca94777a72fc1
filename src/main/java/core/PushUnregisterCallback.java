package core;

import android.os.Handler;
import android.text.TextUtils;

import app.callbacks.LogoutListener;
import results.CallbackResult;
import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.analytics.LPAPIVersion;

/**
 * Immutable holder for one unregister request: handler, listener, API version, token, request
 * time, device id, the unregisterAll flag and the unregister type, all set once. It receives the
 * logout's outcome: the listener hears it on the handler's thread and analytics records it, with
 * the token as the brand and the device id as the app id.
 */
public final class PushUnregisterCallback implements CallbackResult {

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

    @Override
    public void onSuccess() {
        handler.post(new LogoutRunnable(listener, 1));
        EvdeDexFacade.analytics.trackLogout(version, token, requestTime, !TextUtils.isEmpty(deviceId), unregisterAll, unregisterType, null);
    }

    @Override
    public void onError(Exception e) {
        handler.post(new LogoutRunnable(listener, 0));
        EvdeDexFacade.analytics.trackLogout(version, token, requestTime, !TextUtils.isEmpty(deviceId), unregisterAll, unregisterType, String.valueOf(e));
    }
}
