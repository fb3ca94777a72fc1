package syvania.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import syvania.util.RegistrationServiceUtil;

/**
 * Registers the device for pushes: the messaging token is stored as the registration id.
 */
public class FcmRegisterHelper {

    private FcmRegisterHelper() {
    }

    /**
     * Asks for the token again; force is kept for the callers, every call asks.
     */
    public static void registerPushClient(final Context context, boolean force) {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> RegistrationServiceUtil.setRegistrationId(context, token));
    }
}
