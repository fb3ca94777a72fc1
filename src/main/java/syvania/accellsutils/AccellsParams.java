/*
 * Defines the shared vocabulary of string keys, fixed string values, integer status codes and
 * small enums, grouped into nested interfaces by where they appear: JSON bodies, JWT header
 * claims, HTTP headers, push message fields, scan parameters and a few security sizes. There is no
 * logic or mutable state apart from the enums, each of which keeps a wire string per constant. All
 * enums except AuthFormAction offer a static lookup that maps an incoming string back to its
 * constant by a case-insensitive linear search over values(), returning null when nothing matches.
 * Callers read these constants directly, so changing a value changes what is sent or expected on
 * every path that uses it.
 */
package syvania.accellsutils;

/**
 * Every field in this interface and its nested interfaces is implicitly public, static and final,
 * and nested interfaces and enums are implicitly static, so the groups that omit these modifiers
 * (JwtHeaders, HttpHeaders, Security) behave exactly like those that spell them out.
 */
public interface AccellsParams {

    /**
     * Mixes key names with the fixed values sent under some of those keys, for example
     * PROTOCOL_PARAM with PROTOCOL_AFML_VALUE and PROTOCOL_HTML_VALUE, or AUTH_TYPE with the
     * AUTH_TYPE_ values.
     */
    public static interface JSON {
        /**
         * Each String here is a compile-time constant, so Java copies its text into every class
         * that reads it; after editing a value, all dependent classes must be recompiled or they
         * keep the old text.
         */
        public static final String ACCOUNT_ID = "account_id";
        public static final String ALTITUDE_ACCURACY_PARAM = "altitude_accuracy";
        public static final String ALTITUDE_PARAM = "altitude";
        public static final String BEARING_PARAM = "bearing";
        public static final String API_VERSION_PARAM = "api_version";
        public static final String APP_ID = "app_id";
        public static final String APP_VERSION_PARAM = "app_version";
        public static final String AUTH_TOKEN_PARAM = "authentication_token";
        public static final String AUTH_TOKEN_SESSION_ID_PARAM = "authentication_token_session_id";
        public static final String AUTH_TOKEN_USER_PARAM = "user";
        public static final String AUTH_TOKEN_USERS_PARAM = "users";
        public static final String BODY_PARAM = "body";
        public static final String CERTIFICATE_PARAM = "certificate";
        public static final String CLIENT_CONTEXT_PARAM = "client_context";
        public static final String DATA_PARAM = "data";

        /**
         * These keys are camelCase while most keys in this group are snake_case, so the exact
         * spelling must be kept when matching them.
         */
        public static final String FIRST_NAME_PARAM = "firstName";
        public static final String LAST_NAME_PARAM = "lastName";
        public static final String EXPIRATION_TIME = "expirationTime";
        public static final String LATITUDE_PARAM = "latitude";
        public static final String LONGITUDE_PARAM = "longitude";
        /**
         * The key text is abbreviated ("err_dscr"), so search for this constant rather than the
         * word "description" when tracing error handling.
         */
        public static final String ERROR_DESCRIPTION_PARAM = "err_dscr";
        public static final String ERROR_ID_PARAM = "error_id";

        public static final String METADATA_PARAM = "metadata";
        public static final String OTP_COUNTER_PARAM = "otp_counter";
        public static final String PASSWORD_PARAM = "pass";
        public static final String PAYLOAD_PARAM = "payload";
        public static final String PUBLIC_KEY_PARAM = "public_key";

        public static final String REQUEST_KEY_PARAM = "request_key";
        public static final String NICKNAME_PARAM = "nickname";
        public static final String NETWORKS_INFO_PARAM = "networks_info";
        public static final String ONBOARDING_FORM_TYPE_PARAM = "onboarding_form_type";
        public static final String ONBOARDING_FORM_TYPE_PARAMS_PARAM = "onboarding_form_type_params";
        public static final String REASON = "reason";

        public static final String RESPONSE_AUTH_TOKEN_STATUS_PARAM = "authentication_token_status";
        public static final String RESPONSE_STATUS_PARAM = "response_status";
        public static final String SERVICES_LIST_PARAM = "services_list";
        public static final String SIGNED_FRONT_FORM_PARAM = "signed_front_form";
        public static final String TIMEZONE_PARAM = "tz";
        public static final String USER_ACTION_PARAM = "user_action";
        public static final String USER_IMAGE_PARAM = "user_image";
        public static final String USER_INFO_PARAM = "user_info";
        /**
         * Both status values are plain lowercase strings, and only these two are defined here.
         */
        public static final String USER_STATUS_ACTIVE_PARAM = "active";
        public static final String USER_STATUS_SUSPENDED_PARAM = "suspended";
        public static final String PUSH_TYPE_PARAM = "push_type";
        public static final String PUSHLESS_PARAM = "pushless";
        /**
         * Value constants that go with PROTOCOL_PARAM just below. Their text is lowercase, and the
         * code here does nothing to normalise case.
         */
        public static final String PROTOCOL_AFML_VALUE = "afml";
        public static final String PROTOCOL_HTML_VALUE = "html";
        public static final String PROTOCOL_PARAM = "protocol";
        public static final String FLOW_PARAM_CHANGE_DEVICE = "change_device";

        public static final String ACTION_PARAM = "action";
        public static final String ACTIVATION_CODE_PARAM = "activation_code";
        /**
         * AUTH_TYPE is the key, and the three AUTH_TYPE_ constants below are the values defined
         * for it.
         */
        public static final String AUTH_TYPE = "auth_type";
        public static final String AUTH_TYPE_SWIPE = "swipe";
        public static final String AUTH_TYPE_WATCH = "watch";
        public static final String AUTH_TYPE_FINGERPRINT = "fingerprint";
        /**
         * ACTION_TYPE has the same text as META_DATA_ACTION_TYPE, so inside one JSON object the
         * two name the same key.
         */
        public static final String ACTION_TYPE = "action_type";
        public static final String ACCURACY_PARAM = "accuracy";

        /**
         * Long-form values for ADDITIONAL_AUTH_METHOD. C2DM defines members with the same names
         * but one-letter values, so the form in use depends on which group a caller reads from.
         */
        public static final String ADDITIONAL_AUTH_METHOD = "additional_auth_method";
        public static final String ADDITIONAL_AUTH_METHOD_FINGERPRINT_PERMISSIVE = "fingerprint_permissive";
        public static final String ADDITIONAL_AUTH_METHOD_FINGERPRINT_RESTRICTIVE = "fingerprint_restrictive";
        public static final String ADDITIONAL_AUTH_METHOD_FINGERPRINT_HARD_RESTRICTIVE = "fingerprint_hard_restrictive";
        /**
         * Its name carries no ADDITIONAL_AUTH_METHOD_ prefix, but it sits with those values and
         * uses the same snake_case style.
         */
        public static final String RESTRICTIVE_PASSCODE_NO_FALLBACK = "passcode_no_fallback";

        public static final String LOCATION_HEADER_PARAM = "device_location";
        public static final String INVALID_SIGNATURE = "invalid_signature";
        public static final String NO_SIGNATURE = "no_signature";
        public static final String DEVICE_POSTURE_CONFIGURATION = "device_posture_configuration";
        public static final String POSTURE_ANALYSIS = "posture_analysis";
        public static final String ANALYSIS = "analysis";
        public static final String ADVICE = "advice";

        public static final String IS_DEVICE_LOCK_PARAM = "is_device_lock";
        public static final String IS_ROOT_PARAM = "is_root";
        public static final String SP_LOGO = "sp_logo";
        public static final String DEVICE_LOCALE = "locale";
        public static final String ZERO_TOUCH_IP_PARAM = "zero_touch_ip";
        public static final String ZERO_TOUCH_DEVICE_TYPE_PARAM = "zero_touch_device_type";
        public static final String FROM_BANNER = "from_banner";
        public static final String HAS_WATCH = "has_watch";
        public static final String ENC_COUNT_REG_ID_PARAM = "enc_count_reg_id";
        public static final String IGNORE_INTERVAL_PARAM = "ignore_interval";
        /**
         * The REQ_TYPE_ constants below are lowercase snake_case values, each distinct from the
         * others within that block.
         */
        public static final String REQUEST_TYPE = "request_type";
        public static final String DEVICE_TYPE_PARAM = "device_type";
        public static final String BRANDING_DATA_PARAM = "branding_data";
        public static final String ORG_ICON = "org_icon";
        public static final String SDK_FLOW_TYPE = "flow_type";

        public static final String REQ_TYPE_CREATE_PASSWORD = "create_password";
        public static final String REQ_TYPE_UPDATE_DETAILS = "update_details";
        public static final String REQ_TYPE_FINALIZE_ONBOARDING = "finalize_onboarding";
        public static final String REQ_TYPE_NEW_ACCOUNT = "request_new_account";
        public static final String REQ_TYPE_TEST_OTP = "test_otp";
        public static final String REQ_TYPE_REPAIR_TEST_OTP = "repair_test_otp";
        public static final String REQ_TYPE_REPAIR_DEVICE = "repair_device";
        public static final String REQ_TYPE_CHANGE_MOBILE = "change_mobile";
        public static final String REQ_TYPE_DEACTIVATE = "deactivate";
        public static final String REQ_TYPE_APP_FAILED = "app_failed";
        public static final String REQ_TYPE_GET_AUTH_FORM = "get_auth_form";
        public static final String REQ_TYPE_AUTHENTICATE = "authenticate";
        public static final String REQ_TYPE_PROVISION = "provision";
        public static final String REQ_TYPE_ZERO_TOUCH_LOGIN = "zero_touch_login";
        public static final String REQ_TYPE_CREATE_LOGS = "create_logs";
        public static final String REQ_TYPE_CONFIRM_AUTH = "confirm_auth";
        public static final String REQ_TYPE_IGNORE_DEVICE = "ignore_device";
        public static final String REQ_TYPE_GET_USER_INFO = "get_user_info";
        public static final String REQ_TYPE_GET_SESSION_INFO = "get_session_info";
        public static final String REQ_TYPE_GET_DEVICE_INFO = "get_device_info";
        public static final String REQ_TYPE_GET_EXPLICIT_SESSION = "get_explicit_session";
        public static final String REQ_TYPE_UPDATE_REGISTRATION_ID = "update_registration_id";
        public static final String REQ_TYPE_GET_PAYLOAD_RESPONSE = "get_payload_response";
        public static final String REQ_TYPE_GET_API_TOKEN = "get_api_token";
        public static final String REQ_TYPE_VERIFY_ACTIVATION_CODE = "verify_activation_code";
        public static final String REQ_TYPE_VALIDATE_AUTH_TOKEN = "validate_authentication_token";
        public static final String REQ_TYPE_GET_AUTH_TOKEN_INFO = "get_authentication_token_info";
        public static final String REQ_TYPE_VALIDATE_USER_INPUT = "validate_user_input";
        public static final String REQ_TYPE_TRANS_DENIED = "trans_denied";
        /**
         * Its text "timeout" is identical to TIMEOUT_PARAM, so a string comparison cannot tell
         * this value apart from that key name.
         */
        public static final String REQ_TYPE_TIMEOUT = "timeout";

        public static final String ADVERTISEMENT_PARAM = "adv";
        public static final String DEVICE_FP_PARAM = "finger_print";
        public static final String DEVICE_MODEL = "model";
        public static final String DEVICE_VENDOR = "vendor";
        public static final String DEVICE_FP_IS_IMEI_PARAM = "is_device_fp_imei";
        /**
         * The key text is just "id". A JSON object that also holds another "id" under the same
         * parent would clash with it.
         */
        public static final String DEVICE_ID_PARAM = "id";
        public static final String HARDWARE_ID_PARAM = "hwid";
        public static final String SERIAL_NUMBER_PARAM = "sn";
        public static final String SAVED_SERIAL_NUMBER_PARAM = "ssn";
        public static final String SAVED_HARDWARE_ID_PARAM = "shwid";
        public static final String MOBILE_LOGS_PARAM = "logs";
        public static final String MOBILE_LOG_LEVEL_PARAM = "level";
        public static final String MOBILE_LOG_TEXT_PARAM = "text";
        /**
         * TYPE_PARAM and SDK_DEVICE_DETAILS_TYPE both hold "type", so they refer to the same key
         * wherever they meet in one object.
         */
        public static final String TYPE_PARAM = "type";
        public static final String FIELDS_PARAM = "fields";
        public static final String FRONT_FORM_PARAM = "front_form";
        public static final String MESSAGE = "message";
        public static final String NETWORK_TYPE_PARAM = "network_type";
        public static final String SIGNATURE_PARAM = "signature";
        public static final String TIMESTAMP_PARAM = "ts";
        /**
         * Read as a date pattern, the letter Z gives a numeric zone offset such as +0200. It is
         * kept apart from TIMESTAMP_FORMAT, which carries no zone.
         */
        public static final String TIMEZONE_FORMAT = "Z";
        /**
         * As a date pattern this gives a 24-hour time with three millisecond digits and no zone,
         * so the zone travels separately under TIMEZONE_PARAM.
         */
        public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
        public static final String TIMEOUT_PARAM = "timeout";
        public static final String RANDOM_PARAM = "random";
        public static final String SESSION_ID_PARAM = "session_id";
        /**
         * Declared without spaces around "=", unlike most lines here. The value is still an
         * ordinary lowercase key.
         */
        public static final String ENC_SID="enc_sid";
        public static final String OS_VERSION_PARAM = "os_version";
        public static final String ORG_LOGO_PARAM = "org_logo";
        public static final String ORG_NAME_PARAM = "org_name";
        public static final String ORG_ALIAS_PARAM = "org_alias";
        public static final String SDK_ACCESSING_DEVICE_DETAILS = "device_details";
        public static final String SDK_PAIRING_QUESTIONS = "pairing_questions";
        public static final String SDK_DEVICE_DETAILS_NAME = "name";
        public static final String SDK_DEVICE_DETAILS_TYPE = "type";
        public static final String SECURITY_HEADER_PARAM = "security_header";
        public static final String META_HEADER_PARAM = "meta_header";
        public static final String USERNAME = "username";
        public static final String PIN_CODE_LENGTH = "pin_code_length";
        public static final String EMAIL_PARAM = "email";
        public static final String FORM_DATA_PARAM = "form_data";
        public static final String FORM_DATA_AFML_RESOURCES_FILE = "resources";
        public static final String FORM_DATA_CHECKSUM_PARAM = "checksum";
        public static final String OTP_PARAM = "otp";
        public static final String SP_NAME = "sp_name";
        public static final String SP_ALIAS_PARAM = "sp_alias";
        public static final String SP_USERNAME = "sp_username";
        public static final String SP_LOGO_LAST_MODIFIED_TIME = "sp_logo_last_modified";
        /**
         * STATUS and POLICY_STATUS both hold "status", so setting one in a JSON object also sets
         * the other.
         */
        public static final String STATUS = "status";
        public static final String REQUEST_JSON = "request";
        /**
         * Same text as PUBLIC_KEY_PARAM ("public_key"). Either constant names the same key.
         */
        public static final String PUBLIC_KEY = "public_key";
        public static final String POLICY_STATUS = "status";
        public static final String POLICY_STATUS_MESSAGE = "status_message";
        public static final String RESPONSE_HOSTING_APP_DATA_PARAM = "hosting_app_data";
        public static final String DISABLE_UNPAIR="disable_unpair";
        public static final String IS_PRIMARY="is_primary";
        public static final String IS_TRUSTED="is_trusted";
        public static final String IS_IGNORE="is_ignore";
        public static final String PRETTY_DEVICE_MODEL="pretty_model";

        public static final String RESPONSE_PAYLOAD_RESPONSE = "response_payload_response";

        public static final String CRITICAL_TIMEOUT_PARAM = "critical_timeout";
        public static final String CURRENT_TIMEOUT_PARAM = "current_timeout";
        public static final String MAX_TIMEOUT_PARAM = "max_timeout";
        /**
         * jsonAttr and rawJsonAttr are camelCase, unlike the snake_case keys around them.
         */
        public static final String JSON_ATTRIBUTE_NAME = "jsonAttr";
        public static final String RAW_JSON_ATTRIBUTE_NAME = "rawJsonAttr";
        /**
         * The META_DATA_ keys are mostly short camelCase or lowercase words, and
         * META_DATA_ACTION_TYPE repeats ACTION_TYPE's text.
         */
        public static final String META_DATA_METHOD = "method";
        public static final String META_DATA_PARAMS = "params";
        public static final String META_DATA_EXEC_ORDER = "execOrder";
        public static final String META_DATA_ACTION_TYPE = "action_type";
        public static final String META_DATA_ACTIONS = "actions";
        public static final String META_DATA_VARIABLES = "variables";
        public static final String META_DATA_MESSAGES = "messages";
        public static final String META_DATA_LOCAL_MESSAGES = "local_messages";
        public static final String META_DATA_FIELD = "field";
        public static final String META_DATA_VARIABLE_KEY = "key";
        public static final String META_DATA_VARIABLE_VALUE = "value";

        /**
         * Popup message and title keys in camelCase. Many share a "msg", "title" or "button"
         * prefix, but some, such as wrongPass, error and wrongRequest, do not.
         */
        public static final String META_DATA_POPUP_MESSAGE_WRONG_PASS = "wrongPass";
        public static final String META_DATA_POPUP_MESSAGE_EXCEED_PASS_RETRY = "exceedPassRetry";
        public static final String META_DATA_POPUP_MESSAGE_PROCESS_SUCCEED = "processSucceed";
        public static final String META_DATA_POPUP_MESSAGE_UNKNOWN_ERROR_FORMAT = "unknownErrorFormat";
        public static final String META_DATA_POPUP_MESSAGE_JSON_ERROR_FORMAT = "jsonErrorFormat";
        public static final String META_DATA_POPUP_MESSAGE_PROCESS_IN_PROGRESS = "processInProgress";
        public static final String META_DATA_POPUP_MESSAGE_DENY_PROCESS = "msgDenyProcess";
        public static final String META_DATA_POPUP_BUTTON_DENY_PROCESS_CONTINUE = "buttonDenyProcessContinue";
        public static final String META_DATA_POPUP_BUTTON_DENY_PROCESS_REPORT_FRAUD = "buttonDenyProcessReportFraud";
        public static final String META_DATA_POPUP_TITLE_DENY_PROCESS = "titleDenyProcess";
        public static final String META_DATA_POPUP_TITLE_ERROR = "error";
        public static final String META_DATA_POPUP_TITLE_PROCESS_FAIL = "titleProcessFail";
        public static final String META_DATA_POPUP_TITLE_PROCESS_SUCCEED = "titleProcessSucceed";
        public static final String META_DATA_POPUP_TITLE_INFO = "titleInfo";
        public static final String META_DATA_POPUP_WRONG_REQUEST = "wrongRequest";
        /**
         * The text contains the digit 2 ("switch2otp"), so it must be matched exactly rather than
         * spelled out.
         */
        public static final String META_DATA_POPUP_MESSAGE_SWITCH_TO_OTP = "switch2otp";
        public static final String META_DATA_POPUP_TIMEOUT_TITLE = "titleTimeout";
        public static final String META_DATA_POPUP_TIMEOUT_MESSAGE = "msgTimeout";
        public static final String VALIDATE_DEVICE_POSTURE="validate_device_posture";

        public static final String SUCCESS = "success";

        /**
         * Each constant stores the lowercase string it travels as, which getName returns.
         */
        public static enum UserActionType {
            APPROVE("approve"),
            DENY("deny"),
            BLOCK("block");

            /**
             * This field is separate from Enum.name(): for APPROVE, getName() returns "approve"
             * while name() returns "APPROVE".
             */
            private String name;

            UserActionType(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            /**
             * Walks values() in declaration order and returns the first constant whose stored
             * string matches, ignoring case. For "Deny" the search passes APPROVE, matches DENY
             * and returns it; an unknown string returns null.
             */
            public static UserActionType getActionType(String actionType) {
                for (UserActionType type : UserActionType.values()) {
                    // equalsIgnoreCase(null) is false, so a null argument never throws here; it
                    // falls through the loop and the method returns null.
                    if (type.name.equalsIgnoreCase(actionType)) return type;
                }
                return null;
            }


        }
        /**
         * Each constant pairs a class-name string with a command string; the lookup below reads
         * only the command.
         */
        public static enum ActionType {
            VALIDATE("ValidateCommand", "validateRegExp"),
            ENCRYPT("EncryptCommand", "encrypt"),
            HASH("HashCommand", "hash");

            private String clazzName;
            private String command;

            /**
             * Both strings are stored as given. The enum contains no code that loads a class from
             * clazzName.
             */
            ActionType(String clazzName, String command) {
                this.clazzName = clazzName;
                this.command = command;
            }

            public String getClazzName() {
                return clazzName;
            }

            public String getCommand() {
                return command;
            }

            /**
             * Matches on the command string, not the class name. "HASH" or "hash" returns HASH,
             * "HashCommand" returns null, and so does null input.
             */
            public static ActionType getActionType(String commandName) {
                for (ActionType type : ActionType.values()) {
                    if (type.getCommand().equalsIgnoreCase(commandName)) return type;
                }
                return null;
            }
        }

        /**
         * Status codes are 0 for success and negative numbers for failures. Callers compare these
         * ints directly, so each value is part of the wire contract.
         */
        public static final int RESPONSE_STATUS_FAIL_UNKNOWN = -1;
        public static final int RESPONSE_ERR_TIMEOUT = -2;
        public static final int RESPONSE_ERR_WRONG_PASS = -3;
        public static final int RESPONSE_ERR_EXCEED_PASS_RETRY = -4;
        public static final int RESPONSE_ERR_DB_ERR = -5;
        public static final int RESPONSE_ERR_DENY = -6;
        public static final int RESPONSE_ERR_INVALID_SESSION = -7;
        public static final int RESPONSE_ERR_EMAIL_EXPIRED = -8;
        /**
         * RESPONSE_ERR_INVALID_RANDOM and RESPONSE_ERR_INVALID_ACTIVATION_CODE both equal -9, so a
         * received -9 matches both and a switch cannot list both as case labels.
         */
        public static final int RESPONSE_ERR_INVALID_RANDOM = -9;
        public static final int RESPONSE_ERR_INVALID_ACTIVATION_CODE = -9;
        public static final int RESPONSE_ERR_ACTIVATION_CODE_EXPIRED = -10;
        public static final int RESPONSE_ERR_INVALID_DEVICE_DETAILS = -11;
        public static final int RESPONSE_ERR_INVALID_OTP = -12;
        public static final int RESPONSE_ERR_USER_ALREADY_ACTIVE = -13;
        public static final int RESPONSE_ERR_BAD_REQUEST = -14;
        public static final int RESPONSE_ERR_MESSAGE_NOT_SENT = -15;
        public static final int RESPONSE_ERR_INVALID_SECURITY_HEADER = -16;
        /**
         * This constant and RESPONSE_ERROR_INVALID_REG_ID use the ERROR_ prefix instead of ERR_,
         * so a search on one prefix will miss them.
         */
        public static final int RESPONSE_ERROR_INTERNAL_SERVER_ERROR = -17;

        public static final int RESPONSE_ERROR_INVALID_REG_ID = -18;
        public static final int RESPONSE_ERR_USER_DOES_NOT_EXIST = -19;
        public static final int RESPONSE_ERR_VERSION_NOT_SUPPORTED = -20;
        public static final int RESPONSE_ERR_DEVICE_DEACTIVATED = -21;
        public static final int RESPONSE_ERR_ACTIVATION_CODE_IN_PROCESS = -22;

        public static final int RESPONSE_ERR_INVALID_SIGNATURE = -24;
        public static final int RESPONSE_ERR_GENERIC_DENY = -25;
        public static final int RESPONSE_ERR_UNPAIR_DISABLE = -26;
        public static final int RESPONSE_ERR_APPLICATION_DISABLED = -27;

        public static final int RESPONSE_ERR_AUTENTICATION_CANCELED = -28;

        public static final int RESPONSE_ERR_PAYLOAD_RESPONSE_ALREADY_RETURNED = -29;
        public static final int RESPONSE_ERR_PAYLOAD_RESPONSE_DISABLED = -30;

        /**
         * The AUTH_TOKEN error codes run from -31 to -44, one per value with no repeats.
         */
        public static final int RESPONSE_ERR_AUTH_TOKEN_EXPIRED_OR_WRONG = -31;
        public static final int RESPONSE_ERR_AUTH_TOKEN_WRONG_APP_ID = -32;
        public static final int RESPONSE_ERR_AUTH_TOKEN_NO_USER_DEVICES = -33;
        public static final int RESPONSE_ERR_AUTH_TOKEN_ALREADY_CLAIMED = -34;
        public static final int RESPONSE_ERR_AUTH_TOKEN_CANCELED = -35;
        public static final int RESPONSE_ERR_AUTH_TOKEN_NO_ACTIVE_DEVICES = -36;
        public static final int RESPONSE_ERR_AUTH_TOKEN_USER_SUSPENDED = -37;
        public static final int RESPONSE_ERR_AUTH_TOKEN_NO_USER_PAIRED = -38;
        public static final int RESPONSE_ERR_AUTH_TOKEN_PENDING_USER_SELECTION = -39;
        public static final int RESPONSE_ERR_AUTH_TOKEN_PENDING_WEB_SELECTION = -40;
        public static final int RESPONSE_ERR_AUTH_TOKEN_PENDING_USER_APPROVAL = -41;
        public static final int RESPONSE_ERR_AUTH_TOKEN_DENIED = -42;
        public static final int RESPONSE_ERR_AUTH_TOKEN_IN_PROGRESS = -43;
        public static final int RESPONSE_ERR_AUTH_TOKEN_PENDING_PUSH = -44;

        public static final int RESPONSE_ERR_ROOTED_DEVICE = -45;
        /**
         * The only non-negative status code, so a simple "less than zero" test separates every
         * failure defined here from success.
         */
        public static final int RESPONSE_STATUS_OK = 0;

        /**
         * String states for an authentication token, all lowercase snake_case except the
         * single-word denied, canceled and claimed.
         */
        public static final String AUTH_TOKEN_PARAM_DENIED = "denied";
        public static final String AUTH_TOKEN_PARAM_CANCELED = "canceled";
        public static final String AUTH_TOKEN_PARAM_CLAIMED_AND_PUSHLESS = "claimed_and_pushless";
        public static final String AUTH_TOKEN_PARAM_CLAIMED_AND_PUSH_FAILED = "claimed_and_push_failed";
        public static final String AUTH_TOKEN_PARAM_CLAIMED = "claimed";
        public static final String AUTH_TOKEN_PARAM_PENDING_USER_SELECTION = "mobile_user_selection";
        /**
         * This value starts with the text of AUTH_TOKEN_PARAM_PENDING_USER_SELECTION, so a prefix
         * or contains test on that value also matches this one; use exact equality.
         */
        public static final String AUTH_TOKEN_PARAM_PENDING_USER_SELECTION_AND_APPROVAL = "mobile_user_selection_and_approval";
        public static final String AUTH_TOKEN_PARAM_WEB_USER_SELECTION = "web_user_selection";
        public static final String AUTH_TOKEN_PARAM_PENDING_USER_APPROVAL = "pending_user_approval";
        public static final String AUTH_TOKEN_PARAM_PENDING_PUSH_VERIFICATION = "pending_push_verification";

        /**
         * These action strings are separate from UserActionType; getActionType returns null for
         * them because they match none of approve, deny or block.
         */
        public static final String USER_ACTION_CONTINUE = "continue";
        public static final String USER_ACTION_FINGERPRINT_REJECTED = "fingerprint_rejected";
        public static final String USER_ACTION_REPORT_FRAUD = "report_fraud";


    }

    /**
     * Claim names for the JWT header, mostly camelCase. TIME_STAMP, SDK_VERSION, OS_VERSION and
     * PRETTY_MODEL use snake_case, and OS_VERSION and PRETTY_MODEL reuse the same text as their
     * JSON counterparts.
     */
    public static interface JwtHeaders {
        String DEVICE_ID = "deviceId";
        String APP_ID = "appId";
        String DEVICE_TYPE = "deviceType";
        String DEVICE_FP = "deviceFp";
        String TIME_STAMP = "time_stamp";
        String SDK_VERSION= "sdk_version";
        String OS_VERSION="os_version";
        String PRETTY_MODEL="pretty_model";
        String PAYLOAD_VERSION="payloadVersion";
        String RANDOM="random";
        String NONCE="nonce";
        String IGNORE_INTERVAL="ignoreInterval";
        /**
         * The constant name SIGNATURES differs from its claim text "apkCertificateDigestSha256",
         * so look up usages by constant rather than by text.
         */
        String SIGNATURES="apkCertificateDigestSha256";
        String PACKAGE_NAME="apkPackageName";
        String PAIRING_ANSWERS="pairingAnswers";
        String DEVICE_NAME="deviceName";
        String POSTURE="posture";
    }

    /**
     * Header names are short lowercase codes except X-File-Name. HTTP header names are
     * case-insensitive by standard, but these strings are plain constants, so any other comparison
     * on them stays exact.
     */
    public static interface HttpHeaders {
        String HTTP_HEADER_META_HEADER = "mheader";
        String HTTP_HEADER_SECURITY_HEADER = "sheader";
        String HTTP_HEADER_SIGNATURE = "signature";
        String HTTP_HEADER_FILE_NAME = "X-File-Name";
        String HTTP_JWT_REQUEST = "jwt";

        /**
         * Same text as JSON.NO_SIGNATURE, so a value read from either group compares equal to the
         * other.
         */
        String NO_SIGNATURE = "no_signature";
    }

    /**
     * Field names and values for push messages, often shorter than their JSON equivalents, such as
     * "silp", "at" and the one-letter auth method values.
     */
    public static interface C2DM {
        public static final String SID = "sid";
        public static final String SILENT_PUSH = "silp";
        public static final String MSG_TYPE = "msg_type";
        /**
         * AUTHENTICATE and CATEGORY_AUTH both hold "auth", so the same text serves as a message
         * type value and a category value.
         */
        public static final String AUTHENTICATE = "auth";
        public static final String CANCEL_AUTHENTICATE_CHANGE_DEVICE = "cancel_auth_cd";
        public static final String CANCEL_AUTHENTICATE_ADD_DEVICE = "cancel_auth_ad";
        public static final String CANCEL_AUTHENTICATE_DEFAULT = "cancel_auth_default";
        public static final String ONBOARD = "onboard";
        public static final String REPAIR = "repair";
        /**
         * The GCM_ constants use short "msg_" keys and are unrelated to the "message" key in JSON.
         */
        public static final String GCM_MESSAGE_ID = "msg_id";
        public static final String GCM_MESSAGE_TIMESTAMP = "msg_ts";
        public static final String GCM_MESSAGE_TIMEZONE = "msg_tz";
        public static final String SESSION_ID = "session_id";
        public static final String CATEGORY_AUTH = "auth";
        public static final String BODY = "body";
        public static final String SECURE_RANDOM = "random";
        public static final String DEVICE_ID = "device_id";
        public static final String PUBLIC_KEY = "public_key";
        public static final String TOKEN = "token";
        public static final String TITLE = "title";
        public static final String OTP_COUNTER = "otp_counter";
        /**
         * One-letter codes for the same three modes the JSON group spells out in full; "p", "r"
         * and "h" must stay distinct from each other.
         */
        public static final String ADDITIONAL_AUTH_METHOD = "at";
        public static final String ADDITIONAL_AUTH_METHOD_FINGERPRINT_PERMISSIVE = "p";
        public static final String ADDITIONAL_AUTH_METHOD_FINGERPRINT_RESTRICTIVE = "r";
        public static final String ADDITIONAL_AUTH_METHOD_FINGERPRINT_HARD_RESTRICTIVE = "h";
        public static final String ENFORCE_LOCK = "enforce_lock";
        public static final String RESTRICTIVE = "restrictive";
        public static final String CATEGORY = "category";
    }

    /**
     * Fields here lack modifiers but are still public static final because they sit in an
     * interface.
     */
    public static interface Security {
        int COUNTER_LENGTH = 16;
        /**
         * 72057594037927935 equals 2^56 - 1, that is 0x00FFFFFFFFFFFFFF. It exceeds the int range,
         * so the trailing l is required to make it a long literal.
         */
        long MAX_OTP_COUNTER = 72057594037927935l;
    }

    /**
     * Query keys of one to four letters. TYPE_PARAM here is "t", not the "type" defined in JSON,
     * so the two groups are not interchangeable.
     */
    public static interface ScanParams {
        public static final String TYPE_PARAM = "t";
        public static final String SP_ALIAS_PARAM = "s";
        public static final String ORG_ALIAS_PARAM = "o";
        public static final String SESSION_ID_PARAM = "sess";
        public static final String ZERO_TOUCH_IP_PARAM= "ip";
    }

    /**
     * No string form or lookup method. Converting text needs Enum.valueOf, which is
     * case-sensitive, throws IllegalArgumentException for unknown names and throws
     * NullPointerException for null.
     */
    public enum AuthFormAction {
        CLOSE_APP, EXTENDED_SESSION_AFTER_TIMEOUT, EXTENDED_SESSION_NOW, NOT_CLOSE_APP;
    }

    /**
     * NA is a real constant with the value "na", and it differs from the null that the lookup
     * returns for unknown input.
     */
    public enum OnboardingFormType {
        VERIFY("verify"), CREATE("create"), NA("na");

        private String name;

        OnboardingFormType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
        /**
         * Case-insensitive search over values(). "CREATE" returns CREATE, "na" returns NA, and
         * anything else, including null, returns null.
         */
        public static OnboardingFormType getOnboardingFormType(String formTytpeName) {
            for (OnboardingFormType type : OnboardingFormType.values()) {
                if (type.getName().equalsIgnoreCase(formTytpeName)) return type;
            }
            return null;
        }

    }

    /**
     * Each network kind carries a lowercase wire name; NETWORK_OTHER is an ordinary constant and
     * is not a fallback.
     */
    public enum NetworkType {
        NETWORK_MOBILE("mobile"),
        NETWORK_WIFI("wifi"),
        NETWORK_WIMAX("wimax"),
        NETWORK_OTHER("other");

        private String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Reads the private name field directly rather than getName(), with the same result. An
         * unrecognised string such as "ethernet" returns null, not NETWORK_OTHER.
         */
        public static NetworkType getNetworkType(String networkName) {
            for (NetworkType type : NetworkType.values()) {
                if (type.name.equalsIgnoreCase(networkName)) return type;
            }
            return null;
        }
    }

    /**
     * Two flow values; the wire name of EXISTING_DEVICE contains an underscore
     * ("existing_device").
     */
    public enum OnboardingFlowType {
        ONBOARDING("onboarding"),
        EXISTING_DEVICE("existing_device");

        private String name;

        OnboardingFlowType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Same search as the other lookups: case-insensitive match on getName(), first hit wins,
         * and null is returned for unknown or null input.
         */
        public static OnboardingFlowType getOnboardingFlowType(String flowTytpeName) {
            for (OnboardingFlowType type : OnboardingFlowType.values()) {
                if (type.getName().equalsIgnoreCase(flowTytpeName)) return type;
            }
            return null;
        }

    }

}
