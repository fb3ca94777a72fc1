package app.pusher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdedex.infra.PushType;

import app.logging.EvdeDex;
import app.network.PushRequest;
import app.network2.Command;
import app.network2.ReceiverRegistry;
import app.network2.ResultCallback;
import app.prefs.PushPreferences;
import auth.PreferencesManager;
import authentication.AuthenticationParams;
import messaging2.MessagingController;

/**
 * Registers the device's push token with the brand's pusher, for the consumer. The consumer must
 * be signed in with the brand first: when it isn't, the brand is connected and the registration
 * waits for the sign-in.
 */
public class RegisterPusherCommand implements Command {
    public final MessagingController controller;
    public final String brandId;
    public final String appId;
    public final String pushToken;
    public final PushType pushType;
    public final AuthenticationParams authParams;
    public final ResultCallback<Void, Exception> callback;
    private ReceiverRegistry authReceiver;

    public RegisterPusherCommand(MessagingController controller, String brandId, String appId, String pushToken, PushType pushType,
                                 AuthenticationParams authParams, ResultCallback<Void, Exception> callback) {
        this.controller = controller;
        this.brandId = brandId;
        this.appId = appId;
        this.pushToken = pushToken;
        this.pushType = pushType;
        this.authParams = authParams;
        this.callback = callback;
    }

    @Override
    public void execute() {
        if (PushPreferences.preferences != null) {
            PushPreferences.preferences.edit().putString("key_push_type", pushToken).apply();
        }
        if (isSignedIn()) {
            register();
            return;
        }
        EvdeDex.debug("RegisterPusherCommand", "Waiting for the consumer's sign-in to register the push token", null);
        ReceiverRegistry.ActionFilters filters = new ReceiverRegistry.ActionFilters();
        filters.actions.add("BROADCAST_KEY_AUTH_COMPLETED_ACTION");
        authReceiver = new ReceiverRegistry(filters, (Context context, Intent intent) -> {
            authReceiver.unregister();
            register();
        }, null);
        controller.connectToBrand(brandId, authParams, null, false);
    }

    private boolean isSignedIn() {
        return !TextUtils.isEmpty(controller.formsManager.getConsumerId(brandId))
                && !TextUtils.isEmpty(controller.accountsController.getConfigValue(brandId, "pusher"));
    }

    public void register() {
        String pusherDomain = controller.accountsController.getConfigValue(brandId, "pusher");
        String consumerId = controller.formsManager.getConsumerId(brandId);
        if (TextUtils.isEmpty(pusherDomain) || TextUtils.isEmpty(consumerId)) {
            if (callback != null) {
                callback.onError(new Exception("The consumer isn't signed in with " + brandId));
            }
            return;
        }
        String url = String.format("https://%s/api/account/%s/device/register?v=2.0", pusherDomain, brandId);
        String authType = authParams == null || authParams.authenticationType == null ? null : authParams.authenticationType.name();
        PushRequest request = new PushRequest(url, consumerId, appId, pushToken, controller.accountsController.getToken(brandId),
                pushType.getPlatform(), authType, controller.accountsController.getAllowedList(brandId));
        request.callback = new ResultCallback<Void, Exception>() {
            @Override
            public void onSuccess(Void value) {
                PreferencesManager.getInstance().putBoolean("IS_PUSHER_REGISTERED_PREFERENCE_KEY", brandId, true);
                PreferencesManager.getInstance().putString("APP_ID_PREFERENCE_KEY", brandId, appId);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(Exception exception) {
                EvdeDex.warning("RegisterPusherCommand", "Push registration failed", exception);
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        };
        request.execute();
    }
}
