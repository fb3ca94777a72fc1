/*
 * Unregisters this device from the pusher service for one brand. execute() checks the stored
 * registered flag and push token, the unregister type, the pusher domain and the consumer id, and
 * reports success to the callback whenever it stops early. Otherwise it settles appId and the
 * unregister URL and calls unregister(). unregister() either sends an UnregisterPushRequest at
 * once when immediate is set, or hands the work to an UnregisterRunnable on a BackgroundTask.
 * pusherInfo and unregisterUrl are set in execute and read by unregister, so execute must run
 * first.
 */
package app.pusher;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.errors.ErrorCode;

import app.account.BackgroundTask;
import app.logging.EvdeDex;
import app.network.ErrorReporter;
import app.network.UnregisterPushRequest;
import app.network2.Command;
import app.network2.InternetConnectionMonitor;
import app.network2.ResultCallback;
import app.prefs.PushPreferences;
import app.tasks.UnregisterRunnable;
import auth.PreferencesManager;
import messaging2.MessagingController;

import java.util.List;
import java.util.Objects;

public class UnregisterPusherCommand implements Command {
    public final MessagingController context;
    public String brandId;
    public String appId;
    public String consumerId;
    public ResultCallback<Void, Exception> callback;
    public PusherInfo pusherInfo;
    public String unregisterUrl;
    public PushUnregisterType unregisterType;
    public int retryCount;
    public boolean immediate;
    /**
     * Used as the callback of immediate requests. On success it clears the brand's registered flag
     * and the consumer id saved in execute, then forwards success to the caller.
     */
    public ResultCallback<Void, Exception> unregisterCallback = new ResultCallback() {
        @Override
        public void onSuccess(Object o) {
            PreferencesManager.getInstance().putBoolean("IS_PUSHER_REGISTERED_PREFERENCE_KEY", brandId, false);
            PreferencesManager.getInstance().remove("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", brandId);
            if (callback != null) {
                callback.onSuccess((Void) o);
            }
        }

        @Override
        public void onError(Throwable e) {
            Exception pusherError = (Exception) e;
            // retryCount starts at 0, so an immediate command retries after each of its first
            // three errors and reports the fourth, which gives at most four requests. A command
            // that is not immediate reports its first error at once.
            if (immediate && retryCount < 3) {
                retryCount++;
                EvdeDex.warning("UnregisterPusherCommand", "Unregister pusher retry #: " + retryCount, pusherError);
                unregister();
            } else {
                EvdeDex.errorWithCause("UnregisterPusherCommand", ErrorCode.ERR_00000148,
                        "Failed to unregister pusher", pusherError);
                if (callback != null) {
                    callback.onError(pusherError);
                }
            }
        }
    };

    /**
     * Leaves appId empty, type and callback null and immediate false, so no callback is called and
     * the NONE check below never matches.
     */
    public UnregisterPusherCommand(MessagingController context, String brandId, String consumerId) {
        this(context, brandId, "", null, null, false);
        this.consumerId = consumerId;
    }

    public UnregisterPusherCommand(MessagingController context, String brandId, String appId, PushUnregisterType type,
                                   ResultCallback<Void, Exception> callback, boolean immediate) {
        this.context = context;
        this.brandId = brandId;
        this.appId = appId;
        this.callback = callback;
        this.immediate = immediate;
        this.unregisterType = type;
        retryCount = 0;
    }

    @Override
    public void execute() {
        // PusherInfo is rebuilt on each execute; unregister reads it from this field.
        pusherInfo = new PusherInfo(brandId, context);

        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        // The stored token is read only when the brand is flagged as registered.
        boolean isRegistered = PreferencesManager.preferences.getBoolean(
                preferencesManager.buildKey("IS_PUSHER_REGISTERED_PREFERENCE_KEY", brandId), false);
        String pusherToken = null;
        if (isRegistered) {
            SharedPreferences pushPreferences = PushPreferences.preferences;
            if (pushPreferences != null) {
                pusherToken = pushPreferences.getString("key_push_type", "");
            }
        }

        // A brand that is not registered, or has no token, counts as already unregistered and is
        // reported as success.
        if (!isRegistered || TextUtils.isEmpty(pusherToken)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // Compares the auth type's name as text with the AUTH constant's name.
        if (unregisterType == PushUnregisterType.NONE && Objects.equals(pusherInfo.getAuthType(), LPAuthenticationType.AUTH.name())) {
            // Unregister type NONE with an AUTH consumer sends no unregister request
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        EvdeDex.logInfoFallback("UnregisterPusherCommand", "execute unregister for brandId " + brandId);

        final String pusherDomain = pusherInfo.getPusherDomain();
        if (TextUtils.isEmpty(pusherDomain)) {
            EvdeDex.warning("UnregisterPusherCommand", "pusherDomain does not exists. Quit unregister push", null);
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // if there is no appId, get it from preferences
        if (TextUtils.isEmpty(appId) && !TextUtils.isEmpty(consumerId)) {
            PreferencesManager appIdPreferences = PreferencesManager.getInstance();
            appId = PreferencesManager.preferences.getString(appIdPreferences.buildKey("APP_ID_PREFERENCE_KEY", brandId), "");
            PreferencesManager.getInstance().putString("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", brandId, consumerId);
        } else {
            // store appId to be used if dereg is called without providing app id
            PreferencesManager.getInstance().putString("APP_ID_PREFERENCE_KEY", brandId, appId);
        }

        // The unversioned URL is used only for an immediate command whose account exists and lacks
        // V2 support; every other case, including a null account, gets the v=2.0 URL.
        if (immediate && context.accountsController.getAccount(brandId) != null && !context.accountsController.getAccount(brandId).supportsV2()) {
            unregisterUrl = String.format("https://%s/api/account/%s/device/unregister", pusherDomain, brandId);
        } else {
            unregisterUrl = String.format("https://%s/api/account/%s/device/unregister?v=2.0", pusherDomain, brandId);
        }

        // A consumer id passed to the constructor wins; otherwise it is taken from pusherInfo.
        if (TextUtils.isEmpty(consumerId)) {
            consumerId = pusherInfo.getConsumerId();
        }

        if (TextUtils.isEmpty(consumerId)) {
            EvdeDex.warning("UnregisterPusherCommand", "onResult: Cannot get consumerId. Quit unregister push", null);
            // With no consumer id, only immediate commands report success; other commands end
            // without a callback.
            if (callback != null && immediate) {
                callback.onSuccess(null);
            }
        } else {
            unregister();
        }
    }

    public final void unregister(){
        final List<String> skillIds = pusherInfo.getSkillIds();

        SharedPreferences pushPreferences = PushPreferences.preferences;
        // The token is read again here, and a missing preferences store gives an empty token.
        String pusherToken = pushPreferences == null ? null : pushPreferences.getString("key_push_type", "");
        if (pusherToken == null) {
            pusherToken = "";
        }

        if (immediate) {
            // immediate means send request to the server
            EvdeDex.debug("UnregisterPusherCommand", "run: Unregister push immediately", null);

            // When offline, the error goes to the caller's callback through ErrorReporter, with no
            // retry, and the stored registration is left as it was.
            if (InternetConnectionMonitor.isNetworkAvailable()) {
                UnregisterPushRequest request = new UnregisterPushRequest(unregisterUrl, consumerId, appId, pusherToken,
                                                                          pusherInfo.getAuthType(), skillIds);
                request.unregisterType = unregisterType;
                request.callback = unregisterCallback;
                request.execute();
            } else {
                if (callback != null) {
                    ErrorReporter.reportError("No network available", callback);
                }
            }
        } else {
            // The runnable gets this command, the token and the skill ids read above.
            BackgroundTask unregisterTask = new BackgroundTask(new UnregisterRunnable(this, pusherToken, skillIds));
            unregisterTask.execute();
        }

    }
}
