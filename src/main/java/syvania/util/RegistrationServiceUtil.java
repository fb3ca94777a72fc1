/*
 * Reads and writes the push registration id through the preference manager of the
 * CalleRenApplicationContext singleton, so callers pass only an Android Context.
 */
package syvania.util;

import android.content.Context;

import syvania.CalleRenApplicationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistrationServiceUtil {

    private static final Logger logger = LoggerFactory.getLogger(RegistrationServiceUtil.class);

    /**
     * The private constructor keeps this static helper from being instantiated.
     */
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
