/*
 * Checks the stored push registration id and asks FcmRegisterHelper to register again when the id
 * is missing or differs from the one read through RegistrationServiceUtil.
 */
package syvania.util;

import android.content.Context;

import syvania.CalleRenApplicationContext;
import syvania.fcm.FcmRegisterHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushServiceUtil {

    private static final Logger logger = LoggerFactory.getLogger(PushServiceUtil.class);

    public static void updatePushServiceToken(Context context, CalleRenApplicationContext appContext) {
        String regId = RegistrationServiceUtil.getRegistrationId(context);

        // registration id stored in the preferences
        String gcmRegistrationId = appContext.getPreferenceManager().getGcmRegistrationId(context);

        // A missing stored id triggers registration and returns early, so the comparison below
        // never runs with a null stored id.
        if (null == gcmRegistrationId) {
            logger.info("flow=\"REGISTRATION_ID\", message=\"RegistrationId null. We must do the push registration again\"");
            FcmRegisterHelper.registerPushClient(context, true);
            return;
        }

        // regId comes from the singleton's preference manager, while this value comes from
        // appContext's, so a mismatch between the two triggers registration.
        if (!regId.equals(appContext.getPreferenceManager().getGcmRegistrationId(context))) {
            logger.info("flow=\"REGISTRATION_ID\", message=\"RegistrationId is different than the one stored locally in prefs. We must do the push registration again\"");

            FcmRegisterHelper.registerPushClient(context, true);

        }
    }
}
