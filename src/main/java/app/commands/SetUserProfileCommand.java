/*
 * Sends the consumer's profile for one brand, at once when that brand's socket is connected, or
 * else after a socket-ready broadcast for that brand arrives. execute picks the path, and send
 * builds the service's profile from the host's UserProfile and the consumer id, then posts it on
 * the event bus as a request tied to the brand's account key. An empty brand id is logged and
 * nothing is sent.
 */
package app.commands;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdedex.api.request.SetUserProfileRequest;
import com.evdedex.infra.errors.ErrorCode;

import app.events.EventBus;
import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ReceiverRegistry;
import messaging.BaseRequest2;
import messaging2.MessagingController;
import profile.UserProfile;

/**
 * Gives the messaging service the consumer's details (the host app's UserProfile) as the
 * consumer's profile with the brand: userprofile.SetUserProfile on the brand's socket. The host
 * sets the profile before the conversation connects, so until the brand's socket is ready the
 * profile waits for it.
 */
public class SetUserProfileCommand implements Command {
    public final MessagingController controller;
    public final String brandId;
    public final UserProfile profile;

    public SetUserProfileCommand(MessagingController controller, String brandId, UserProfile profile) {
        this.controller = controller;
        this.brandId = brandId;
        this.profile = profile;
    }

    @Override
    public void execute() {
        // A null or empty brand id could neither match a broadcast nor resolve an account, so
        // execute stops here.
        if (TextUtils.isEmpty(brandId)) {
            EvdeDex.error("SetUserProfileCommand", ErrorCode.ERR_000000E5, "execute: BrandId is empty. Cannot proceed with set user profile", null);
            return;
        }
        // On this path no receiver is registered.
        if (controller.isConnected(brandId)) {
            send();
            return;
        }
        ReceiverRegistry.ActionFilters filters = new ReceiverRegistry.ActionFilters();
        filters.actions.add("BROADCAST_KEY_SOCKET_READY_ACTION");
        // The one-element array lets the lambda reach the registry it is passed to, since a local
        // can't be used in its own initializer; unregistering on the first matching broadcast
        // makes the profile go out once.
        final ReceiverRegistry[] registry = new ReceiverRegistry[1];
        registry[0] = new ReceiverRegistry(filters, (Context context, Intent intent) -> {
            // Broadcasts for other brands, or with the ready extra false or absent, are ignored
            // and leave the receiver registered.
            if (brandId.equals(intent.getStringExtra("BROADCAST_KEY_BRAND_ID"))
                    && intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false)) {
                registry[0].unregister();
                send();
            }
        }, null);
    }

    /**
     * The profile, with the consumer's id with the brand, on the brand's socket.
     */
    public void send() {
        // The consumer id is read when sending, so on the deferred path it is the value at the
        // moment the socket became ready.
        String consumerId = controller.formsManager.getConsumerId(brandId);
        EvdeDex.debug("SetUserProfileCommand", "Consumer id: " + EvdeDex.maskSensitive(consumerId + "\n" + profile.firstName));
        final com.evdedex.api.response.model.UserProfile data = new com.evdedex.api.response.model.UserProfile(
                profile.firstName, profile.lastName, com.evdedex.api.response.model.UserProfile.UserType.CONSUMER);
        data.nickname = profile.nickname;
        data.userId = consumerId;
        // Phone and email go in the private part, apart from the names and nickname.
        data.privateData = new com.evdedex.api.response.model.UserProfile.PrivateData(profile.phone, profile.email);
        EventBus.getInstance().post(new BaseRequest2<Object, BaseRequest2>(controller.accountsController.resolveAccountKey(brandId)) {
            @Override
            public String getName() {
                return "SetUserProfile";
            }

            @Override
            public String getData() {
                // The JSON is built only when the request's data is asked for, with the accountKey
                // the base request holds from resolveAccountKey.
                return new SetUserProfileRequest(data).toJson(accountKey);
            }
        });
    }
}
