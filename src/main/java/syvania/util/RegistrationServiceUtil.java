package syvania.util;

import android.content.Context;

import syvania.CalleRenApplicationContext;

import logging.Logger2;
import logging.LoggerFactory;

public class RegistrationServiceUtil {

    private static final Logger2 logger = LoggerFactory.getLogger(RegistrationServiceUtil.class);

    private RegistrationServiceUtil() {
    }

    public static String getRegistrationId(Context context) {
        final String registrationId = CalleRenApplicationContext.getInstance().getPreferenceManager().getGcmRegistrationId(context);

        if (null == registrationId) {
            return null;
        }
        return registrationId;
    }

    public static void setRegistrationId(Context context, String registrationId) {
        CalleRenApplicationContext.getInstance().getPreferenceManager().setGcmRegistrationId(context, registrationId);
    }


}
