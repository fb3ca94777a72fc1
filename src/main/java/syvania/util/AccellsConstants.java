/*
 * Collects shared constants in one class: three event strings and a device type label at the top,
 * numeric limits under General, distinct negative error codes under Errors, and twelve string keys
 * under Extras. The nested classes only group values, so callers refer to them as, for example,
 * AccellsConstants.Extras.TOKEN_EXTRA.
 */
package syvania.util;

public class AccellsConstants {
    public static final String LOCAL_INTENT_GCM_MODE_ENABLED_EVENT = "com.pingidentity.pingid.gcm.enabled";
    public static final String LOCAL_INTENT_ROOT_DETECTION_FINISHED = "syvania.safetynet.rootdetection";
    public static final String LOCAL_INTENT_OTP_IS_CHANGED = "com.pingidentity.pingid.otp.is.changed";
    public static final String DEVICE_TYPE = "Android";

    public static final class General {
        public static final int ACTIVATION_CODE_MIN_LENGTH = 12;
        public static final int ACTIVATION_CODE_MAX_LENGTH = 13;
        /**
         * The two digit counts are kept separate: ordinary OTP values use 6 digits while the
         * security header variant uses 8, so the two must not be swapped.
         */
        public static final int OTP_NUM_OF_DIGITS = 6;
        public static final int SECURITY_HEADER_OTP_NUM_OF_DIGITS = 8;
    }

    public static final class Errors {
        /**
         * All four codes are negative and distinct, -101 through -104; a new code should take an
         * unused value so that codes stay unique.
         */
        public static final int RESPONSE_ERROR_PROVISION_FLOW_ONBOARD_ACTIVATION = -101;
        public static final int RESPONSE_ERROR_REGISTRATION_PROCESS_TIMEOUT = -102;
        public static final int ERROR_INTERNAL_ERROR = -103;
        public static final int WRONG_DATA_CENTER = -104;
    }

    public static final class Extras {
        public static final String SESSION_ID_EXTRA = "session_id";
        public static final String SID_EXTRA = "sid";
        public static final String DEVICE_ID_EXTRA = "device_id";
        public static final String PUBLIC_KEY_EXTRA = "public_key";
        public static final String RANDOM_EXTRA = "random";
        public static final String NICKNAME_EXTRA = "nickname";
        public static final String PASSWORD_EXTRA = "password";
        public static final String OTP_COUNTER_EXTRA = "otp_counter";
        public static final String TOKEN_EXTRA = "token";
        public static final String RESPONSE_EXTRA = "response";
        public static final String RESPONSE_STATUS = "response_status";
        public static final String RESPONSE_ERROR_STR = "response_error_description";
    }
}
