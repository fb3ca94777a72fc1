/*
 * Keeps the app's settings and device credentials in one private SharedPreferences file, storing
 * flags and plain strings as they are and sensitive strings encrypted. Two encryption schemes
 * coexist: a legacy AES/ECB key hashed from the package name, the device serial and a key-store
 * string, and a newer one that takes a key from AndroidKeyStoreHelper and saves a per-value IV
 * under the value's name plus "_iv". An integer migration flag chooses between them on every read
 * and write; init and MigrationHelper re-encrypt legacy values in one batch commit and then set
 * that flag. clearAll wipes the file and writes back a chosen set of values, restoring the flag
 * first. Public getters log failures and return null, "", 0, false or a marker value instead of
 * throwing.
 */
package syvania.access;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import com.accells.util.EnvironmentProxyHelper;

import androidx.core.content.ContextCompat;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import syvania.PingID;
import syvania.CalleRenApplicationContext;
import syvania.data.DataCenter;
import syvania.util.FileUtils;
import syvania.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance state beyond what the methods read from the shared preferences file, so
 * every instance sees the same data; the synchronized methods only serialize calls made on the
 * same instance, and nested synchronized calls such as appStatusActive into getAppActivationStatus
 * re-enter the same monitor.
 */
public class PreferenceMgr {

    /**
     * Names of the entries in the preferences file; each value written by the key store scheme
     * also gets a companion entry named by appending FIELD_IV_POSTFIX, such as "prk_iv" beside
     * "prk".
     */
    private final static String ACTIVATION_STATUS_PARAM = "activation_status";
    private final static String PRIVATE_KEY = "prk";
    private final static String DEVICE_ID = "device_id";
    private final static String ACCELLS_PREFS = "calleren.prefs";
    private static final String SUPPORT_ID = "support_id";

    /**
     * Plaintext values stored encrypted under ACTIVATION_STATUS_PARAM and compared by
     * appStatusActive and appStatusInactive.
     */
    private static final String YES = "yes";
    private static final String NO = "no";

    private static final String SERVER_URL = "server_url";
    private static final String DISABLED_PUSH_MODE_SIMULATED = "disabled_push_mode_simulated";
    private static final String DEVICE_FINGER_PRINT = "device_finger_print";
    private static final String DATA_CENTER = "data_center";
    private static final String LOG_FILE_NAME = "calleren.log";
    /**
     * Besides holding the encrypted private exponent, the presence of this entry is what init uses
     * to decide whether the file holds paired data worth migrating.
     */
    private static final String PRIVATE_EXPONENT = "prvexp";
    private static final String PUBLIC_KEY = "pub_key";
    private static final String PUSH_SENDER_ID = "push_sernder_id";
    private static final String IS_ROOT_DETECTION_ACTIVE = "is_root_detection_active";

    private static final String SAFETYNET_KEY = "safetynet_key";
    private static final String SAFETYNET_ATTESTATION = "safetynet_attestation";
    private static final String SAFETYNET_NONCE = "safetynet_nonce";
    private static final String SAFETYNET_SAMPLE_TIME = "safetynet_sample_time";
    private static final String SAFETYNET_LAST_SAMPLE_TIME = "safetynet_last_sample_time";
    private static final String SAFETYNET_EXPIRATION_TIME = "safetynet_expiration_time";
    private static final String APP_DISABLED = "APP_DISABLED";
    private static final String SUPPORTED_MFA_TYPE = "supported_mfa_type";
    private static final String SAFETYNET_WAITING_DELTA_TIME = "safetynet_waiting_delta_time";
    /**
     * The plain key is only ever removed, during migration; the _STRONG key is the boolean that
     * setSensitiveDataEncrypted sets once and then checks to return early.
     */
    private static final String SENSITIVE_DATA_ENCRYPTED_SYMMETRICALLY = "sdes";
    private static final String SENSITIVE_DATA_ENCRYPTED_SYMMETRICALLY_STRONG = "sdess";
    /**
     * These two entries hold strings that are mixed into the fallback legacy key; they are read
     * with the "" default, so a missing entry adds nothing to the key material.
     */
    private static final String SENSITIVE_DATA_ENCRYPTED_KEY1 = "be1";
    private static final String SENSITIVE_DATA_ENCRYPTED_KEY2 = "fid";
    private static final String IS_SSL_ENABLED = "is_ssl_enabled";
    private static final String SID = "sid";
    private static final String OTP_COUNTER = "otp_counter";
    private static final String GCM_REGISTRATION_ID = "gcm_registration_id";
    /**
     * 32 bytes gives an AES-256 key, and it equals the SHA-256 digest length, so a SecretKeySpec
     * built from a digest with this length uses the whole digest.
     */
    private static final int SYMMETRIC_KEY_LENGTH = 32;
    private static final String LOGGING_INITVECTOR = "logvec";
    private static final String LOGGING_AESKEY = "logkey";
    private static final String ROOTED = "rooted";
    private static final String SECURITY_HEADER_FAILED_COUNTER = "security_header_failed_counter";
    private static final String GCM_MODE_DISABLED = "gcm_mode_disabled";

    private static final String GOOGl_PLAY_SERVICES_AVAILABLE = "google_play_services_available";
    /**
     * Integer flag with three states in use: absent reads as 0, -1 is written while migrate runs,
     * and 1 marks the key store scheme; only 1 counts as migrated.
     */
    private static final String MIGRATION_FROM_CBC_TO_GCM_COMPLETED = "migration_from_cbc_to_gcm_completed";
    private static final String FIELD_IV_POSTFIX = "_iv";
    private static final String ROOT_DETECTION_ORGS_ACTIVE_FROM_SERVER = "root_detection_orgs_active_from_server";

    /**
     * Chooses the scheme for a write the same way getDecryptedStringValue chooses it for a read,
     * so a value written here can be read back under the same flag and device state.
     */
    private void addEncryptedEntry(Context context, String key,
                                   String value) throws Throwable {
        // Old, not yet migrated data keeps the key derived from the device serial; otherwise the key store key is used
        if (isUsingNewGenerationEncryption(context) || !canMigrateWithSerialKey(context)) {
            // The key store path stores the ciphertext and its IV as a pair; a null value makes
            // encrypt return null, and the Pair overload of addEntry then drops both the value and
            // its IV entry.
            addEntry(context, key, encrypt(AndroidKeyStoreHelper.getEncryptionKey(), value));
        } else {
            // The legacy path stores only the Base64 ciphertext with no IV entry, because ECB
            // needs no IV.
            addEntry(context, key, encrypt(context, value));
        }
    }

    /**
     * When both arguments are null, this removes the key store pair and both stored private key
     * forms. Otherwise keyPair must be non-null and hold an RSA private key; base64PrivateKey is
     * read only in the null check. The private exponent is stored as a decimal string, and failures
     * are logged, not thrown.
     */
    @SuppressWarnings("WeakerAccess")
    public void setPrivateKey(Context context, String base64PrivateKey, KeyPair keyPair) {
        try {
            if (base64PrivateKey == null && keyPair == null) {
                // Clears the key store copy first, then both preference forms of the private key,
                // so nothing of the old key remains in either store.
                AndroidKeyStoreHelper.removeKey(AndroidKeyStoreHelper.ANDROID_KEY_STORE_PRK_ALIAS);
                removeEntryByKey(context, PRIVATE_KEY);
                removeEntryByKey(context, PRIVATE_EXPONENT);
            } else {
                // The full pair goes into the key store under the PRK alias; only the private
                // exponent is also kept in preferences, from which clearAll later restores it.
                AndroidKeyStoreHelper.setKey(AndroidKeyStoreHelper.ANDROID_KEY_STORE_PRK_ALIAS, keyPair);

                RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
                BigInteger privateExponent = privateKey.getPrivateExponent();
                // BigInteger.toString writes the exponent in base ten, so an exponent of 255 is
                // stored as the string "255" before encryption.
                setPrivateKeyPrivateExponent(context, privateExponent.toString());

                // Any legacy PRIVATE_KEY entry is dropped after the exponent is saved, leaving the
                // key store pair and PRIVATE_EXPONENT as the only stored forms.
                removeEntryByKey(context, PRIVATE_KEY);
            }
        } catch (Throwable e) {
            logger.error("message=\"Encryption of PRIVATE_KEY FAILED\"", e);
        }
    }

    /**
     * Non-static inner class so it can call the outer instance's getters, which decrypt each value
     * with the scheme currently selected by the flag.
     */
    public class MigrationHelper {
        private Context context;

        public MigrationHelper(Context context) {
            this.context = context;
        }

        /**
         * Reads every sensitive value with the legacy scheme, re-encrypts each with the key store
         * key, and writes all of them in one commit so the file is never left half migrated.
         */
        public void migrate() {
            logger.debug("Migration helper, starting migration. . .");

            Pair<String, byte[]> activationTuple = null;
            Pair<String, byte[]> publicKeyTuple = null;

            // mark migration as in progress
            addEntry(context, MIGRATION_FROM_CBC_TO_GCM_COMPLETED, -1);

            // The -1 flag written just above is not 1, so isUsingNewGenerationEncryption stays
            // false and the getters in this method still decrypt with the legacy serial-based key
            // while the new ciphertexts are built.
            String activation = getAppActivationStatus(context);
            if (activation != null) {
                // A null pair from a crypto failure stops the commit below, so every field stays
                // as stored.
                activationTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), activation);
                logger.debug("Encrypted value " + ACTIVATION_STATUS_PARAM + " with new encryption mechanism");
            }

            // Each block below follows the same rule: a null from the getter means the value is
            // absent (or could not be read), and no tuple is made for it.
            String pub_key = getPublicKey(context);
            if (pub_key != null) {
                publicKeyTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), pub_key);
                logger.debug("Encrypted value " + PUBLIC_KEY + " with new encryption mechanism");
            }

            Pair<String, byte[]> privateExponentTuple = null;
            String privateExponent = getPrivateKeyPrivateExponent(context);
            if (privateExponent != null) {
                privateExponentTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), privateExponent);
                logger.debug("Encrypted value " + PRIVATE_EXPONENT + " with new encryption mechanism");
            }

            Pair<String, byte[]> deviceFingerPrintTuple = null;
            String device_finger_print = getDeviceFingerPrint(context);
            if (device_finger_print != null) {
                deviceFingerPrintTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), device_finger_print);
                logger.debug("Encrypted value " + DEVICE_FINGER_PRINT + " with new encryption mechanism");
            }

            Pair<String, byte[]> deviceIdTuple = null;
            String deviceId = getDeviceID(context);
            if (deviceId != null) {
                deviceIdTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), deviceId);
                logger.debug("Encrypted value " + DEVICE_ID + " with new encryption mechanism");
            }

            Pair<String, byte[]> sidTuple = null;
            String sid = getSID(context);
            if (sid != null) {
                sidTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), sid);
                logger.debug("Encrypted value " + SID + " with new encryption mechanism");
            }

            Pair<String, byte[]> otpCounterTuple = null;
            // String.valueOf on a long is never empty; a missing counter reads as 0 and becomes
            // "0", so a counter tuple is always attempted, which is why allEncrypted requires
            // otpCounterTuple without a null exemption.
            String otpCounter = String.valueOf(getOtpCounter(context));
            if (otpCounter.length() > 0) {
                otpCounterTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), otpCounter);
                logger.debug("Encrypted value " + OTP_COUNTER + " with new encryption mechanism");
            }

            Pair<String, byte[]> pushSenderIdTuple = null;
            String pushSenderId = getPushSenderId(context);
            if (pushSenderId != null) {
                pushSenderIdTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), pushSenderId);
                logger.debug("Encrypted value " + PUSH_SENDER_ID + " with new encryption mechanism");
            }

            Pair<String, byte[]> gcmRegistrationIdTuple = null;
            String gcmRegistrationId = getGcmRegistrationId(context);
            if (gcmRegistrationId != null) {
                gcmRegistrationIdTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), gcmRegistrationId);
                logger.debug("Encrypted value " + GCM_REGISTRATION_ID + " with new encryption mechanism");
            }

            Pair<String, byte[]> loggingKeyTuple = null;
            String loggingEncryptionKey = getLoggingEncryptionKey(context);
            // "error" is the marker getLoggingEncryptionKey returns when decryption throws, not a
            // real key, so it is neither re-encrypted nor required below.
            if (loggingEncryptionKey != null && !loggingEncryptionKey.equals("error")) {
                loggingKeyTuple = encrypt(AndroidKeyStoreHelper.getEncryptionKey(), loggingEncryptionKey);
                logger.debug("Encrypted value " + LOGGING_AESKEY + " with new encryption mechanism");
            }

            // These removals go through removeEntryByKey, which uses its own editor and apply, so
            // they take effect even when the batch commit below is skipped.
            removeEntryByKey(context, SECURITY_HEADER_FAILED_COUNTER);
            removeEntryByKey(context, SENSITIVE_DATA_ENCRYPTED_SYMMETRICALLY);

            SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS, Context.MODE_PRIVATE);
            // All re-encrypted values are collected on this one editor and nothing reaches the
            // file until commit, so a failed encryption leaves every entry in its legacy form.
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (activationTuple != null) {
                editor.putString(ACTIVATION_STATUS_PARAM, activationTuple.first);
                // The IV is stored as Base64 with NO_WRAP so the string has no line breaks and
                // decodes back with the same flag in getDecryptedStringValue.
                editor.putString(ACTIVATION_STATUS_PARAM + FIELD_IV_POSTFIX,
                        Base64.encodeToString(activationTuple.second, Base64.NO_WRAP));
            }
            if (publicKeyTuple != null) {
                editor.putString(PUBLIC_KEY, publicKeyTuple.first);
                editor.putString(PUBLIC_KEY + FIELD_IV_POSTFIX,
                        Base64.encodeToString(publicKeyTuple.second, Base64.NO_WRAP));
            }
            if (privateExponentTuple != null) {
                editor.putString(PRIVATE_EXPONENT, privateExponentTuple.first);
                editor.putString(PRIVATE_EXPONENT + FIELD_IV_POSTFIX,
                        Base64.encodeToString(privateExponentTuple.second, Base64.NO_WRAP));
            }
            if (deviceFingerPrintTuple != null) {
                editor.putString(DEVICE_FINGER_PRINT, deviceFingerPrintTuple.first);
                editor.putString(DEVICE_FINGER_PRINT + FIELD_IV_POSTFIX,
                        Base64.encodeToString(deviceFingerPrintTuple.second, Base64.NO_WRAP));
            }
            if (deviceIdTuple != null) {
                editor.putString(DEVICE_ID, deviceIdTuple.first);
                editor.putString(DEVICE_ID + FIELD_IV_POSTFIX,
                        Base64.encodeToString(deviceIdTuple.second, Base64.NO_WRAP));
            }
            if (sidTuple != null) {
                editor.putString(SID, sidTuple.first);
                editor.putString(SID + FIELD_IV_POSTFIX,
                        Base64.encodeToString(sidTuple.second, Base64.NO_WRAP));
            }
            if (otpCounterTuple != null) {
                editor.putString(OTP_COUNTER, otpCounterTuple.first);
                editor.putString(OTP_COUNTER + FIELD_IV_POSTFIX,
                        Base64.encodeToString(otpCounterTuple.second, Base64.NO_WRAP));
            }
            if (pushSenderIdTuple != null) {
                editor.putString(PUSH_SENDER_ID, pushSenderIdTuple.first);
                editor.putString(PUSH_SENDER_ID + FIELD_IV_POSTFIX,
                        Base64.encodeToString(pushSenderIdTuple.second, Base64.NO_WRAP));
            }
            if (gcmRegistrationIdTuple != null) {
                editor.putString(GCM_REGISTRATION_ID, gcmRegistrationIdTuple.first);
                editor.putString(GCM_REGISTRATION_ID + FIELD_IV_POSTFIX,
                        Base64.encodeToString(gcmRegistrationIdTuple.second, Base64.NO_WRAP));
            }
            if (loggingKeyTuple != null) {
                editor.putString(LOGGING_AESKEY, loggingKeyTuple.first);
                editor.putString(LOGGING_AESKEY + FIELD_IV_POSTFIX,
                        Base64.encodeToString(loggingKeyTuple.second, Base64.NO_WRAP));
            }

            // A value counts as handled when it was absent or its tuple was produced; for example,
            // if sid is null but deviceId is present and its encryption returned null, the result
            // is false and nothing is committed.
            boolean allEncrypted = (activation == null || activationTuple != null)
                    && (pub_key == null || publicKeyTuple != null)
                    && (privateExponent == null || privateExponentTuple != null)
                    && (device_finger_print == null || deviceFingerPrintTuple != null)
                    && (deviceId == null || deviceIdTuple != null)
                    && (sid == null || sidTuple != null)
                    && otpCounterTuple != null
                    && (pushSenderId == null || pushSenderIdTuple != null)
                    && (gcmRegistrationId == null || gcmRegistrationIdTuple != null)
                    && (loggingEncryptionKey == null || loggingEncryptionKey.equals("error") || loggingKeyTuple != null);

            // Only after a successful commit does the flag become 1, switching every later read
            // and write to the key store scheme; otherwise it stays -1, and a later init will call
            // migrate again while PRIVATE_EXPONENT is present and the serial is still readable.
            if (allEncrypted && editor.commit()) {
                addEntry(context, MIGRATION_FROM_CBC_TO_GCM_COMPLETED, 1);
                logger.debug("Migration helper. Migration complete.");
            } else {
                logger.debug("Migration failed.");
            }
        }
    }

    /**
     * Shared by the outer class and MigrationHelper; messages follow a message="..." format.
     */
    private static final Logger logger = LoggerFactory.getLogger(PreferenceMgr.class);

    /**
     * Plain boolean entry; false when never set.
     */
    public synchronized boolean isAppDisabled(Context context) {
        return getBooleanEntry(context, APP_DISABLED, false);
    }

    public synchronized void setAppDisabled(Context context, boolean appDisabled) {
        addEntry(context, APP_DISABLED, appDisabled);
    }

    /**
     * Returns null both when the entry is absent and when decryption throws; decrypt(Key, String,
     * byte[]) also returns null on most crypto errors, so callers cannot tell the cases apart.
     */
    public synchronized String getSID(Context context) {
        try {
            return getDecryptedStringValue(context, SID);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of SID FAILED\"", e);
        }
        return null;
    }

    /**
     * Plain boolean entry, false when never set; clearAll carries it across a reset.
     */
    public synchronized boolean isGooglePlayServicesAvailable(Context context) {
        return getBooleanEntry(context, GOOGl_PLAY_SERVICES_AVAILABLE, false);
    }

    public synchronized void setGooglePlayServicesAvailable(Context context,
                                                            boolean googlePlayServiceAvailable) {
        addEntry(context, GOOGl_PLAY_SERVICES_AVAILABLE, googlePlayServiceAvailable);
    }

    /**
     * Same null-on-absent-or-failure rule as getSID; migrate and clearAll rely on null meaning
     * nothing to carry over.
     */
    public synchronized String getPublicKey(Context context) {
        try {
            return getDecryptedStringValue(context, PUBLIC_KEY);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of PUBLIC_KEY FAILED\"", e);
        }
        return null;
    }

    /**
     * An empty or null key is only logged, not rejected; a null then passes through
     * addEncryptedEntry and removes the stored public key.
     */
    public synchronized void setPublicKey(Context context, String publicKey) {
        if (publicKey == null || publicKey.length() == 0) {
            logger.info("message=\"setPublicKey with null public key called\"");
        }
        try {
            addEncryptedEntry(context, PUBLIC_KEY, publicKey);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of PUBLIC_KEY FAILED\"", e);
        }
    }

    /**
     * Plain string with a null default, unlike getEntry(Context, String), which returns "" for a
     * missing entry.
     */
    public String getServerUrl(Context context) {
        return getEntry(context, SERVER_URL, null);
    }

    public void setServerUrl(Context context, String serverUrl) {
        addEntry(context, SERVER_URL, serverUrl);
    }

    /**
     * Reads the GCM_MODE_DISABLED entry, the same key setGcmModeDisabled writes.
     */
    public synchronized boolean isPushModeDisabled(Context context) {
        return getBooleanEntry(context, GCM_MODE_DISABLED, false);
    }

    public synchronized void setGcmModeDisabled(Context context, boolean gcmModeDisabled) {
        addEntry(context, GCM_MODE_DISABLED, gcmModeDisabled);
    }

    /**
     * Plain string; "" when never set.
     */
    public synchronized String getSupportId(Context context) {
        return getEntry(context, SUPPORT_ID);
    }

    public synchronized void setSupportId(Context context, String supportId) {
        addEntry(context, SUPPORT_ID, supportId);
    }

    /**
     * Decrypted on each call with the currently selected scheme; null when absent or unreadable.
     */
    public synchronized String getDeviceID(Context context) {
        try {
            return getDecryptedStringValue(context, DEVICE_ID);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of DEVICE_ID FAILED\"", e);
        }
        return null;
    }

    /**
     * Matches the first character of the stored string against each DataCenter prefix; for
     * example, a stored "x" returns the constant whose getPrefix() is 'x', and a character no
     * constant uses returns null.
     */
    public DataCenter getDataCenter(Context context) {
        String prefixValue = getEntry(context, DATA_CENTER, null);

        if (prefixValue == null) {
            return null;
        }
        for (DataCenter dataCenter : DataCenter.values()) {
            if (prefixValue.charAt(0) == dataCenter.getPrefix()) {
                return dataCenter;
            }
        }
        return null;
    }

    /**
     * Stores only the one-character prefix, which getDataCenter maps back to the enum constant.
     */
    public void setDataCenter(Context context, DataCenter dc) {
        addEntry(context, DATA_CENTER, String.valueOf(dc.getPrefix()));
    }

    /**
     * Defaults to true, so SSL counts as enabled until it is explicitly turned off.
     */
    public boolean isSslEnabled(Context context) {
        return getBooleanEntry(context, IS_SSL_ENABLED, true);
    }

    public void setSslEnabled(Context context, boolean isSslEnabled) {
        addEntry(context, IS_SSL_ENABLED, isSslEnabled);
    }

    /**
     * Writes the encrypted "yes"; errors are logged and the previous status stays in place.
     */
    public synchronized void setActivationStatusActive(Context context) {
        try {
            addEncryptedEntry(context, ACTIVATION_STATUS_PARAM, YES);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of ACTIVATION_STATUS_PARAM FAILED\"", e);
        }
    }

    /**
     * Migrates stored values from the old encryption method to the new one when needed.
     *
     * @param context - context
     */
    public void init(Context context) {
        logger.debug("Starting initialization of PreferenceMgr");
        // Once the flag is 1 the file is already in the key store format and nothing is re-read.
        if (isUsingNewGenerationEncryption(context)) {
            logger.debug("PreferenceMgr indicates migration done, exiting");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS, Context.MODE_PRIVATE);
        // With no private exponent stored, the file has no paired data, so it is marked migrated
        // and later writes go straight to the key store scheme.
        if ((!sharedPreferences.contains(PRIVATE_EXPONENT))) {
            // preference manager is empty, no migration needed
            logger.debug("PreferenceMgr is empty");
            addEntry(context, MIGRATION_FROM_CBC_TO_GCM_COMPLETED, 1);
            return;
        }

        // Migration needs the same device serial the legacy key was built from, which
        // canMigrateWithSerialKey confirms is still readable.
        if (canMigrateWithSerialKey(context)) {
            logger.debug("PreferenceMgr starting migration");
            new MigrationHelper(context).migrate();
        } else {
            // Can't read/recover data.
            logger.debug("PreferenceMgr cannot parse old data. need to re-pair");
            try {
                // Only the raw entry's presence is tested, since its ciphertext cannot be
                // decrypted without the serial.
                @SuppressWarnings("ConstantConditions")
                boolean isActive = getEntry(context, ACTIVATION_STATUS_PARAM, null) != null;
                if (isActive) {
                    // canMigrateWithSerialKey is false on this path, so the "no" is written with
                    // the key store scheme and the getters can read it back.
                    addEncryptedEntry(context, ACTIVATION_STATUS_PARAM, NO);
                    // Passing null through the encrypted setters removes the SID and push sender
                    // id, and the OTP counter restarts at 0, so the device reads as unpaired.
                    setSID(context, null);
                    setPushSenderId(context, null);
                    setOtpCounter(context, 0);
                    // Writing a null string removes the organization list, so
                    // isRootDetectionOrgActiveFromServer then returns false.
                    addEntry(context, ROOT_DETECTION_ORGS_ACTIVE_FROM_SERVER, (String) null);
                }
            } catch (Throwable e) {
                logger.error("message=\"Encryption of PRIVATE_EXPONENT FAILED\"", e);
            }
        }
    }

    /**
     * Only the value 1 means migrated; the default 0 and the in-progress -1 both keep the legacy
     * path open.
     */
    public boolean isUsingNewGenerationEncryption(Context context) {
        int migrationCompleted = getIntEntry(context, MIGRATION_FROM_CBC_TO_GCM_COMPLETED, 0);
        return migrationCompleted == 1;
    }

    /**
     * Sets the flag to 1 directly without re-encrypting anything, so every stored encrypted value
     * is then read through the key store path.
     */
    public void setUsingNewGenerationEncryption(Context context) {
        addEntry(context, MIGRATION_FROM_CBC_TO_GCM_COMPLETED, 1);
    }

    /**
     * Worked cases with O as API 26 and Q as API 29: API 25 gives true; API 27 with
     * READ_PHONE_STATE granted gives true; API 27 without it gives false; API 29 or later gives
     * false. These are the same cases in which getDeviceIdentifier returns a real serial instead
     * of "unknown".
     */
    private boolean canMigrateWithSerialKey(Context context) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        return currentApiVersion < Build.VERSION_CODES.O
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && (currentApiVersion >= Build.VERSION_CODES.O) && (currentApiVersion < Build.VERSION_CODES.Q);
    }

    /**
     * Private writer used by setPrivateKey and clearAll; errors are logged so a failed write does
     * not abort those callers.
     */
    private synchronized void setPrivateKeyPrivateExponent(Context context, String privateExponent) {
        try {
            addEncryptedEntry(context, PRIVATE_EXPONENT, privateExponent);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of PRIVATE_EXPONENT FAILED\"", e);
        }
    }

    /**
     * Runs at most once per file: if the _STRONG flag is already true it returns at once;
     * otherwise it only logs and then sets the flag, which clearAll triggers again after wiping
     * the file.
     */
    public void setSensitiveDataEncrypted(Context context) {
        boolean sensitiveDataEncrypted = getBooleanEntry(context, SENSITIVE_DATA_ENCRYPTED_SYMMETRICALLY_STRONG, false);

        if (sensitiveDataEncrypted) {
            return;
        }
        try {
            logger.info("message=\"Generate key\"");
            logger.info("message=\"SENSITIVE_DATA_ENCRYPTED NO NEED TO CREATE KEYS ON ANDROID OVER L\"");
        } catch (Throwable e) {
            logger.error("message=\"Encryption keys generation FAILED\"", e);
        }
        addEntry(context, SENSITIVE_DATA_ENCRYPTED_SYMMETRICALLY_STRONG, true);
    }

    /**
     * Public plain read with a "" default, so a missing entry never yields null through this
     * overload.
     */
    public String getEntry(Context context, String name) {
        return getEntry(context, name, "");
    }

    /**
     * Reads the raw stored string; callers pass null as the default when they need to tell
     * "absent" apart from an empty value.
     */
    private String getEntry(Context context, String name,
                            String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, defaultValue);
    }

    /**
     * A null or empty value is only logged and still written; passing null to putString removes
     * the entry, which is how the encrypted setters clear values.
     */
    private void addEntry(Context context, String name, String value) {
        if (value == null || value.length() == 0) {
            logger.info("message=\"Preference manager trying to store null value with key " + name + "\"");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        // commit writes synchronously and returns false when the disk write fails; the failure is
        // logged, not thrown, so callers continue as if the value were saved.
        boolean commitResult = editor.commit();
        if (!commitResult) {
            logger.warn(String.format("message=\"Commit FAILED. Setting '%s' not saved\"", name));
        }

    }

    /**
     * Int variant, used for the migration flag; same synchronous commit and logging as the string
     * variant.
     */
    private void addEntry(Context context, String name, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        boolean commitResult = editor.commit();
        if (!commitResult) {
            logger.warn(String.format("message=\"Commit FAILED. Setting '%s' not saved\"", name));
        }
    }

    /**
     * Boolean variant for the plain flags; same synchronous commit and logging.
     */
    private void addEntry(Context context, String name, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        boolean commitResult = editor.commit();
        if (!commitResult) {
            logger.warn(String.format("message=\"Commit FAILED. Setting '%s' not saved\"", name));
        }
    }

    /**
     * Decrypted with the current scheme; clearAll reads it before wiping and writes it back
     * afterward.
     */
    public synchronized String getDeviceFingerPrint(Context context) {
        try {
            return getDecryptedStringValue(context, DEVICE_FINGER_PRINT);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of DEVICE_FINGER_PRINT FAILED\"", e);
        }
        return null;
    }

    /**
     * Encrypted with the scheme selected by the flag; a null token removes the entry.
     */
    public synchronized void setDeviceFingerPrint(Context context, String deviceToken) {
        try {
            addEncryptedEntry(context, DEVICE_FINGER_PRINT, deviceToken);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of DEVICE_FINGER_PRINT FAILED\"", e);
        }
    }

    /**
     * Same as setDeviceFingerPrint but for DEVICE_ID, which clearAll does not restore.
     */
    public synchronized void setDeviceID(Context context, String deviceToken) {
        try {
            addEncryptedEntry(context, DEVICE_ID, deviceToken);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of DEVICE_ID FAILED\"", e);
        }
    }

    /**
     * getAppActivationStatus never returns null, so compareTo is always safe; a decrypted value
     * other than "yes" or "no" makes both this method and appStatusInactive return false.
     */
    public synchronized boolean appStatusActive(Context context) {
        return getAppActivationStatus(context).compareTo(YES) == 0;
    }

    /**
     * Also true when no status is stored, because getAppActivationStatus maps a missing entry to
     * "no".
     */
    public synchronized boolean appStatusInactive(Context context) {
        return getAppActivationStatus(context).compareTo(NO) == 0;
    }

    // keeps the values that must survive the reset and restores them after clearing
    public synchronized void clearAll(Context context) {
        logger.info("message=\"clearAll started\"");

        // Each value is read and decrypted now, while the entries and the flag still exist; after
        // the wipe nothing remains to read.
        String logkey = getLoggingEncryptionKey(context);
        String logvec = getLoggingInitVector(context);
        String prvkey = getPrivateKeyPrivateExponent(context);
        String push_sernder_id = getPushSenderId(context);
        PingID.PIDSupportedMfaType registrationType = getPIDSupportedMfaType(context);
        String secure_device_token = getDeviceFingerPrint(context);
        // The flag is read raw so it can be written back before any encrypted setter runs below.
        int migrationFromCbcToGcmCompleted = getIntEntry(context, MIGRATION_FROM_CBC_TO_GCM_COMPLETED, 0);

        DataCenter dataCenter = getDataCenter(context);
        String publicKey = getPublicKey(context);
        boolean isRootDetectionActive = isRootDetectionActive(context);
        String safetyNetKey = getSafetynetKey(context);
        String safetyNetNonce = getSafetynetNonce(context);
        String safetyNetAttestation = getSafetynetAttestation(context);
        String safetyNetLastSampleTime = getEntry(context, SAFETYNET_LAST_SAMPLE_TIME);
        String safetyNetSampleTime = getEntry(context, SAFETYNET_SAMPLE_TIME);
        long safetyNetExpirationTime = getSafetynetExpirationTime(context);
        boolean is_google_play_service_available = isGooglePlayServicesAvailable(context);

        // Called while the old preferences are still present, before the wipe.
        EnvironmentProxyHelper.getInstance().savedPrivatePreferences(context);
        logger.info("message=\"variables that not need to be cleared are in-memory now\"");

        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply empties the in-memory map at once and writes to disk in the background, so the
        // reads and commits below already see an empty file.
        editor.clear();
        editor.apply();

        logger.info("message=\"shared preferences are cleared\"");
        // raise the flag that sensitive data is encrypted
        CalleRenApplicationContext.getInstance().getPreferenceManager().setSensitiveDataEncrypted(context);

        // Restoring the flag first matters: addEncryptedEntry picks its scheme from this flag, so
        // the values below are re-encrypted with the scheme they were read with; without it an
        // unmigrated file would come back in a different form.
        addEntry(context, MIGRATION_FROM_CBC_TO_GCM_COMPLETED, migrationFromCbcToGcmCompleted);

        // The "error" marker means the key could not be decrypted, so there is nothing valid to
        // restore.
        if (logkey != null && !logkey.equals("error")) {
            setLoggingEncryptionKey(context, logkey);
        }
        if (logvec != null) {
            setLoggingInitVector(context, logvec);
        }
        // Only the exponent is restored to preferences; the key store copy of the private key is
        // removed at the end of this method.
        if (prvkey != null) {
            setPrivateKeyPrivateExponent(context, prvkey);
        }
        if (push_sernder_id != null) {
            setPushSenderId(context, push_sernder_id);
        }

        if (registrationType != null) {
            setPIDSupportedMfaType(context, registrationType);
        }

        if (secure_device_token != null) {
            setDeviceFingerPrint(context, secure_device_token);
        }

        if (dataCenter != null) {
            setDataCenter(context, dataCenter);
        }

        if (publicKey != null) {
            setPublicKey(context, publicKey);
        }

        // Restored unconditionally, so a missing value comes back as an explicit false.
        setRootDetectionActive(context, isRootDetectionActive);

        if (safetyNetKey != null) {
            setSafetynetKey(context, safetyNetKey);
        }
        if (safetyNetNonce != null) {
            setSafetynetNonce(context, safetyNetNonce);
        }
        if (safetyNetAttestation != null) {
            setSafetynetAttestation(context, safetyNetAttestation);
        }
        // Copied as raw strings; a missing time was read as "" and is written back as "", which
        // addEntry only logs.
        addEntry(context, SAFETYNET_LAST_SAMPLE_TIME, safetyNetLastSampleTime);
        addEntry(context, SAFETYNET_SAMPLE_TIME, safetyNetSampleTime);
        setSafetynetExpirationTime(context, safetyNetExpirationTime);

        setGooglePlayServicesAvailable(context, is_google_play_service_available);

        logger.info("message=\"variables that not needed to be cleared are restored now\"");
        // Remove KEYSTORE Keys
        if (AndroidKeyStoreHelper.getPrivateKey(AndroidKeyStoreHelper.ANDROID_KEY_STORE_PRK_ALIAS) !=
                null) {
            // Runs after the restores, so the key store pair is gone while the private exponent
            // and public key stay in preferences; SID, device id, activation status, OTP counter,
            // server URL and the other values not restored above are gone too.
            AndroidKeyStoreHelper.removeKey(AndroidKeyStoreHelper.ANDROID_KEY_STORE_PRK_ALIAS); // private key.
        }
        logger.info("message=\"After removing KEYSTORE private key\"");

        logger.info("message=\"end of clear all\"");
    }

    private synchronized String getAppActivationStatus(Context context) {
        try {
            // A missing entry means the app was never activated, so "no" is returned without
            // attempting decryption.
            String approvalStatus = getEntry(context, ACTIVATION_STATUS_PARAM, null);
            if (approvalStatus == null) {
                return NO;
            }
            // May throw on a key or format mismatch; the catch below then tries the older key that
            // mixes in the stored key parts.
            String reply = getDecryptedStringValue(context, ACTIVATION_STATUS_PARAM);
            if (reply == null) {
                reply = NO;
            }
            return reply;
        } catch (Throwable e) {
            logger.error("message=\"Decryption of ACTIVATION_STATUS_PARAM FAILED, attempting with previous encryption method\"", e);
            try {
                // previous method mixed the stored key parts into the key
                String kes1 = getEntry(context, SENSITIVE_DATA_ENCRYPTED_KEY1);
                String kes2 = getEntry(context, SENSITIVE_DATA_ENCRYPTED_KEY2);
                String deviceUUID = getDeviceIdentifier(context);
                // The key store alias string is fetched with the flag true here, as in
                // encrypt(Context, String), unlike the reads in getDecryptedStringValue, which
                // pass false.
                String key_encrypted_key = AndroidKeyStoreHelper.getKey(
                        AndroidKeyStoreHelper.ANDROID_KEY_STORE_ALIAS,
                        true);
                // Uses the overload that decrypts the raw entry with an explicit key, bypassing
                // the scheme choice in getDecryptedStringValue.
                String reply = getDecryptedStringValue(context, ACTIVATION_STATUS_PARAM,
                        getEncryptionKey(context.getPackageName(), kes1, kes2, deviceUUID, key_encrypted_key));
                logger.info("message=\"Decryption of ACTIVATION_STATUS_PARAM SUCCEEDED, value=" + reply + "\"");
                if (reply == null) {
                    reply = NO;
                }
                return reply;
            } catch (Throwable e1) {
                logger.error("message=\"Decryption of ACTIVATION_STATUS_PARAM FAILED\"", e1);
                return NO;
            }
        }
    }

    /**
     * Uses apply, so the removal shows in memory at once and is written to disk later, unlike
     * addEntry's synchronous commit; an absent key causes no edit.
     */
    private void removeEntryByKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * Central read path for encrypted entries: null when the entry is absent, otherwise decrypted
     * with the legacy key or the key store key according to the flag and device state.
     */
    private String getDecryptedStringValue(Context context, String name) throws Throwable {
        String entry = getEntry(context, name, null);
        String decrypted;
        if (entry == null) {
            return null;
        }

        // Legacy decryption applies while the file is unmigrated and the serial is still readable,
        // and always for PRIVATE_KEY, whatever the flag says.
        if ((!isUsingNewGenerationEncryption(context) && canMigrateWithSerialKey(context)) ||
                name.equalsIgnoreCase(PRIVATE_KEY)) {
            byte[] key = null;
            String deviceUUID = getDeviceIdentifier(context);
            String key_encrypted_key = AndroidKeyStoreHelper.getKey(AndroidKeyStoreHelper.ANDROID_KEY_STORE_ALIAS, false);
            // The primary legacy key uses empty strings for both stored key parts; only the
            // fallback below mixes them in.
            key = getEncryptionKey(context.getPackageName(), "", "", deviceUUID, key_encrypted_key);
            try{
                decrypted = decrypt(key, entry);
            } catch (Throwable e) {
                // fall back to the key that mixes in the stored key parts
                String kes1 = getEntry(context, SENSITIVE_DATA_ENCRYPTED_KEY1);
                String kes2 = getEntry(context, SENSITIVE_DATA_ENCRYPTED_KEY2);
                String deviceUUID1 = getDeviceIdentifier(context);
                String key_encrypted_key1 = AndroidKeyStoreHelper.getKey(AndroidKeyStoreHelper.ANDROID_KEY_STORE_ALIAS, false);
                byte[] fallback_key = getEncryptionKey(context.getPackageName(), kes1, kes2, deviceUUID1, key_encrypted_key1);
                decrypted = decrypt(fallback_key, entry);
            }
        } else {

            // The IV comes from the companion entry; getEntry returns "" when it is missing, which
            // decodes to an empty array.
            String ivB64 = getEntry(context, name + FIELD_IV_POSTFIX);
            byte[] iv = Base64.decode(ivB64, Base64.NO_WRAP);
            logger.debug("Init vector found for key = " + name + " with length " + iv.length);

            // decrypt(Key, String, byte[]) branches on the type of this key, using CBC for a
            // private key and GCM for a secret key.
            Key key = AndroidKeyStoreHelper.getEncryptionKey();
            logger.debug("decrypting using AES GCM key");

            decrypted = decrypt(key, entry, iv);
        }

        return decrypted;
    }

    /**
     * Legacy AES/ECB decryption from the "SC" provider with no IV; the 32-byte key from
     * getEncryptionKey makes it AES-256, and the bytes become a String in the platform default
     * charset.
     */
    private String decrypt(byte[] key, String value) throws Throwable {
        javax.crypto.Cipher c = javax.crypto.Cipher
                .getInstance("AES/ECB/PKCS7Padding", "SC");
        SecretKeySpec k = new SecretKeySpec(key, "AES");
        c.init(javax.crypto.Cipher.DECRYPT_MODE, k);
        byte[] decodedValue = Base64.decode(value, Base64.NO_WRAP);
        byte[] decValue = c.doFinal(decodedValue);
        return new String(decValue);
    }

    /**
     * Decrypted with the current scheme; migrate and clearAll read it so that it survives
     * re-encryption and resets.
     */
    @SuppressWarnings("deprecation")
    public synchronized String getPrivateKeyPrivateExponent(Context context) {
        try {
            return getDecryptedStringValue(context, PRIVATE_EXPONENT);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of PRIVATE_EXPONENT FAILED\"", e);
        }
        return null;
    }

    /**
     * Reads from the Android key store through AndroidKeyStoreHelper under the PRK alias, not from
     * the preferences file; any failure gives null.
     */
    public String getPrivateKey(Context context) {
        try {
            return AndroidKeyStoreHelper.getKey(AndroidKeyStoreHelper.ANDROID_KEY_STORE_PRK_ALIAS);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of PRIVATE_KEY FAILED\"", e);
        }
        return null;
    }

    /**
     * Same rule as the other encrypted getters: null when absent or unreadable.
     */
    public synchronized String getPushSenderId(Context context) {
        try {
            return getDecryptedStringValue(context, PUSH_SENDER_ID);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of PUSH_SENDER_ID FAILED\"", e);
        }
        return null;
    }

    /**
     * Encrypted like the other sensitive values; migrate carries it over but clearAll does not
     * restore it.
     */
    public synchronized String getGcmRegistrationId(Context context) {
        try {
            return getDecryptedStringValue(context, GCM_REGISTRATION_ID);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of GCM_REGISTRATION_ID FAILED\"", e);
        }
        return null;
    }

    /**
     * A null id removes the entry, which init uses to clear the pairing.
     */
    public synchronized void setPushSenderId(Context context, String pushSenderId) {
        try {
            addEncryptedEntry(context, PUSH_SENDER_ID, pushSenderId);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of PUSH_SENDER_ID FAILED\"", e);
        }
    }

    /**
     * Same encrypted write path as setPushSenderId.
     */
    public synchronized void setGcmRegistrationId(Context context, String gcmRegId) {
        try {
            addEncryptedEntry(context, GCM_REGISTRATION_ID, gcmRegId);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of GCM_REGISTRATION_ID FAILED\"", e);
        }
    }

    /**
     * Plain boolean with a false default; clearAll always writes it back.
     */
    public synchronized boolean isRootDetectionActive(Context context) {
        return getBooleanEntry(context, IS_ROOT_DETECTION_ACTIVE, false);

    }

    public synchronized void setRootDetectionActive(Context context, boolean active) {
        addEntry(context, IS_ROOT_DETECTION_ACTIVE, active);
    }

    // true when any stored organization requires device posture validation
    public synchronized boolean isRootDetectionOrgActiveFromServer(Context context) {
        try {
            // The stored value is a JSON array of objects with "account_id" and
            // "validate_device_posture" fields, written by setRootDetectionOrgActiveFromServer.
            String orgs = getDecryptedStringValue(context, ROOT_DETECTION_ORGS_ACTIVE_FROM_SERVER);
            if (orgs != null && !orgs.isEmpty()) {
                JSONArray orgsArray = new JSONArray(orgs);
                for (int i = 0; i < orgsArray.length(); i++) {
                    // getBoolean throws if the field is missing or not a boolean; the catch then
                    // logs it and the method returns false.
                    if (orgsArray.getJSONObject(i).getBoolean("validate_device_posture")) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Throwable e) {
            logger.error("Failed to read ROOT_DETECTION_ORGS_ACTIVE_FROM_SERVER", e);
        }
        return false;
    }

    /**
     * Example: with [{"account_id":"a","validate_device_posture":false}] stored, calling with
     * ("a", true) flips that object and rewrites the list, ("b", false) appends a new object, and
     * ("a", false) returns without writing.
     */
    public synchronized void setRootDetectionOrgActiveFromServer(Context context, String accountId,
                                                                 boolean validateDevicePosture) {
        if (accountId == null) {
            logger.warn("Cannot set ROOT_DETECTION_ORGS_ACTIVE_FROM_SERVER. accountId == null");
            return;
        }
        try {
            String orgs = getDecryptedStringValue(context, ROOT_DETECTION_ORGS_ACTIVE_FROM_SERVER);
            if (orgs != null && !orgs.isEmpty()) {
                JSONArray orgsArray = new JSONArray(orgs);
                boolean found = false;
                for (int i = 0; i < orgsArray.length(); i++) {
                    JSONObject org = orgsArray.getJSONObject(i);
                    // getString throws if an object lacks "account_id"; the outer catch logs it
                    // and the list stays unchanged.
                    if (!accountId.equals(org.getString("account_id"))) {
                        continue;
                    }
                    // An unchanged value returns before any write, so repeating the same server
                    // answer does not re-encrypt the list.
                    if (validateDevicePosture == org.getBoolean("validate_device_posture")) {
                        // nothing changed
                        return;
                    }
                    org.put("validate_device_posture", validateDevicePosture);
                    found = true;
                    break;
                }
                // No object matched the account, so a new one is appended and the whole list is
                // re-encrypted.
                if (!found) {
                    JSONObject org = new JSONObject();
                    org.put("account_id", accountId);
                    org.put("validate_device_posture", validateDevicePosture);
                    orgsArray.put(org);
                }
                addEncryptedEntry(context, ROOT_DETECTION_ORGS_ACTIVE_FROM_SERVER, orgsArray.toString());
                return;
            }
            // With no list stored, or an empty one, a one-element array is created for this
            // account.
            JSONObject org = new JSONObject();
            org.put("account_id", accountId);
            org.put("validate_device_posture", validateDevicePosture);
            JSONArray orgsArray = new JSONArray();
            orgsArray.put(org);
            addEncryptedEntry(context, ROOT_DETECTION_ORGS_ACTIVE_FROM_SERVER, orgsArray.toString());
        } catch (Throwable e) {
            logger.error("Fail to update ROOT_DETECTION_ORGS_ACTIVE_FROM_SERVER", e);
        }
    }

    /**
     * Returns null when the entry is absent but "" when decryption throws, so clearAll restores an
     * empty key after a failed read.
     */
    public synchronized String getSafetynetKey(Context context) {
        try {
            return getDecryptedStringValue(context, SAFETYNET_KEY);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of SAFETYNET_KEY FAILED\"", e);
        }
        return "";
    }

    public synchronized void setSafetynetKey(Context context, String safetynetKey) {
        try {
            addEncryptedEntry(context, SAFETYNET_KEY, safetynetKey);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of SAFETYNET_KEY FAILED\"", e);
        }
    }

    /**
     * Stored as plain text, unlike the key and the attestation.
     */
    public synchronized String getSafetynetNonce(Context context) {
        return getEntry(context, SAFETYNET_NONCE);
    }

    public synchronized void setSafetynetNonce(Context context, String safetynetNonce) {
        addEntry(context, SAFETYNET_NONCE, safetynetNonce);
    }

    /**
     * Same rule as getSafetynetKey: null when absent, "" on a decryption error.
     */
    public synchronized String getSafetynetAttestation(Context context) {
        try {
            return getDecryptedStringValue(context, SAFETYNET_ATTESTATION);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of SAFETYNET_ATTESTATION FAILED\"", e);
        }
        return "";
    }

    public synchronized void setSafetynetAttestation(Context context, String safetynetAttestation) {
        try {
            addEncryptedEntry(context, SAFETYNET_ATTESTATION, safetynetAttestation);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of SAFETYNET_ATTESTATION FAILED\"", e);
        }
    }

    /**
     * isCurrent picks the latest or the previous sample time; an absent entry reads as "" and
     * gives 0.
     */
    public synchronized long getSafetynetSampleTime(Context context, boolean isCurrent) {
        String entry = getEntry(context, isCurrent ? SAFETYNET_SAMPLE_TIME : SAFETYNET_LAST_SAMPLE_TIME);
        return (entry != null && !entry.isEmpty()) ? Long.valueOf(entry) : 0;
    }

    /**
     * Shifts the current sample into the "last" slot before storing the new one; for example, with
     * current "1000" and time 2000 the result is last "1000" and current "2000", and a time of 0
     * uses the current clock.
     */
    public synchronized void setSafetynetSampleTime(Context context, long time) {
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        addEntry(context, SAFETYNET_LAST_SAMPLE_TIME, getEntry(context, SAFETYNET_SAMPLE_TIME));
        addEntry(context, SAFETYNET_SAMPLE_TIME, Long.toString(time));
    }

    /**
     * Parsed from a plain decimal string; 0 when never set.
     */
    public synchronized long getSafetynetWaitingDeltaTime(Context context) {
        String entry = getEntry(context, SAFETYNET_WAITING_DELTA_TIME);
        return (entry != null && !entry.isEmpty()) ? Long.valueOf(entry) : 0;
    }

    /**
     * A time of 0 is replaced with the current clock in milliseconds before storing.
     */
    public synchronized void setSafetynetWaitingDeltaTime(Context context, long time) {
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        addEntry(context, SAFETYNET_WAITING_DELTA_TIME, Long.toString(time));
    }

    /**
     * Encrypted value parsed as a long; absent, empty or unreadable entries all give 0.
     */
    public synchronized long getSafetynetExpirationTime(Context context) {
        try {
            String time = getDecryptedStringValue(context, SAFETYNET_EXPIRATION_TIME);
            return (time != null && !time.isEmpty()) ? Long.valueOf(time) : 0;

        } catch (Throwable e) {
            logger.error("message=\"Decryption of SAFETYNET_ATTESTATION FAILED\"", e);
        }
        return 0;
    }

    /**
     * Stores the time as an encrypted decimal string, for example 1500 becomes "1500".
     */
    public synchronized void setSafetynetExpirationTime(Context context, long time) {
        try {
            addEncryptedEntry(context, SAFETYNET_EXPIRATION_TIME, Long.toString(time));
        } catch (Throwable e) {
            logger.error("message=\"Encryption of SAFETYNET_ATTESTATION FAILED\"", e);
        }

        // Runs after the try block, so the application context's local SafetyNet cache flag is
        // cleared even when the encrypted write failed.
        CalleRenApplicationContext.getInstance().setSafetyNetLocalCached(false);
    }

    /**
     * The app's internal files directory path, passed through FileUtils.addSeparatorIfNeed before
     * file names are appended.
     */
    public static String getCacheFolder(Context context) {
        String cacheFolder = context.getFilesDir().getAbsolutePath();
        return FileUtils.addSeparatorIfNeed(cacheFolder);
    }

    /**
     * The log file sits directly inside the folder from getCacheFolder.
     */
    public static String getLogFileName(Context context) {
        return getCacheFolder(context) + LOG_FILE_NAME;
    }

    public synchronized PingID.PIDSupportedMfaType getPIDSupportedMfaType(Context context) {

        // getEntry returns "" for a missing entry, so a never-set type matches none of the three
        // names below and the method returns null.
        String stringValue = getEntry(context, SUPPORTED_MFA_TYPE);
        if (stringValue == null) {
            return PingID.PIDSupportedMfaType.PIDSupportedMfaTypeAutomatic;
        }
        logger.info("getPIDSupportedMfaType, value=" + stringValue);
        if (PingID.PIDSupportedMfaType.PIDSupportedMfaTypeAutomatic.toString().equals(stringValue)) {
            return PingID.PIDSupportedMfaType.PIDSupportedMfaTypeAutomatic;
        } else if (PingID.PIDSupportedMfaType.PIDSupportedMfaTypeDisableRemoteNotifications.toString().equals(stringValue)) {
            return PingID.PIDSupportedMfaType.PIDSupportedMfaTypeDisableRemoteNotifications;
        } else if (PingID.PIDSupportedMfaType.PIDSupportedMfaTypeEnforceRemoteNotifications.toString().equals(stringValue)) {
            return PingID.PIDSupportedMfaType.PIDSupportedMfaTypeEnforceRemoteNotifications;
        }
        return null;
    }

    /**
     * An absent entry decrypts to null and parseBoolean(null) gives false, while an exception
     * escaping decryption makes the device count as rooted.
     */
    public synchronized boolean isRooted(Context context) {
        String val;

        try {
            val = getDecryptedStringValue(context, ROOTED);

            return Boolean.parseBoolean(val);
        } catch (Throwable e) {
            logger.error("Message=\"Decryption of ROOTED failed\"", e);
            return true;
        }
    }

    /**
     * Stored encrypted as "true" or "false", the form isRooted parses.
     */
    public synchronized void setRooted(Context context, boolean rooted) {
        try {
            addEncryptedEntry(context, ROOTED, String.valueOf(rooted));
        } catch (Throwable e) {
            logger.error("Message=\"Encryption of ROOTED failed\"", e);
        }
    }

    /**
     * A null sid removes the entry, as init does when old data cannot be read.
     */
    public synchronized void setSID(Context context, String sid) {
        try {
            addEncryptedEntry(context, SID, sid);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of SID FAILED\"", e);
        }
    }

    /**
     * Stores the enum constant's toString(), which getPIDSupportedMfaType compares against each
     * known constant.
     */
    public synchronized void setPIDSupportedMfaType(Context context, PingID.PIDSupportedMfaType mfaType) {
        logger.info("setPIDSupportedMfaType, value=" + mfaType.name());
        addEntry(context, SUPPORTED_MFA_TYPE, mfaType.toString());
    }

    /**
     * The counter is written as an encrypted decimal string, for example 42 becomes "42".
     */
    public synchronized void setOtpCounter(Context context, long counter) {
        try {
            addEncryptedEntry(context, OTP_COUNTER, "" + counter);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of OTP counter FAILED\"", e);
        }
    }

    /**
     * An absent entry gives 0, and a value that does not parse as a long is caught by the
     * Throwable handler and also gives 0.
     */
    public synchronized long getOtpCounter(Context context) {
        try {
            String counterString = getDecryptedStringValue(context, OTP_COUNTER);
            if (counterString != null) {
                return Long.parseLong(counterString);
            }
        } catch (Throwable e) {
            logger.error("message=\"Decryption of OTP counter FAILED\"", e);
        }
        return 0;
    }

    /**
     * Returns the marker "error" instead of null when decryption throws, so callers can tell a
     * failed read from an absent key.
     */
    public synchronized String getLoggingEncryptionKey(Context context) {
        try {
            return getDecryptedStringValue(context, LOGGING_AESKEY);
        } catch (Throwable e) {
            logger.error("message=\"Decryption of LOGGING_AESKEY FAILED\"", e);
            return "error";
        }
    }

    /**
     * Encrypted like the other secrets; clearAll writes it back only when the read did not fail.
     */
    public synchronized void setLoggingEncryptionKey(Context context, String key) {
        try {
            addEncryptedEntry(context, LOGGING_AESKEY, key);
        } catch (Throwable e) {
            logger.error("message=\"Encryption of LOGGING_AESKEY FAILED\"", e);
        }
    }

    /**
     * Stored as plain text; "" when never set.
     */
    public synchronized String getLoggingInitVector(Context context) {
        return getEntry(context, LOGGING_INITVECTOR);
    }

    /**
     * Plain write; clearAll carries the vector across a reset next to the key.
     */
    public synchronized void setLoggingInitVector(Context context, String vector) {
        addEntry(context, LOGGING_INITVECTOR, vector);
    }

    /**
     * Writes the Base64 ciphertext and its Base64 IV in one commit so they never get out of step;
     * a null pair writes null to both, which removes both entries.
     */
    private void addEntry(Context context, String name, Pair<String, byte[]> encryptedData) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (encryptedData != null) {
            editor.putString(name, encryptedData.first);
            editor.putString(name + FIELD_IV_POSTFIX,
                    Base64.encodeToString(encryptedData.second, Base64.NO_WRAP));
        } else {
            editor.putString(name, null);
            editor.putString(name + FIELD_IV_POSTFIX, null);
        }

        boolean commitResult = editor.commit();
        if (!commitResult) {
            logger.warn(String.format("message=\"Commit FAILED. Setting '%s' not saved\"", name));
        }
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    private boolean getBooleanEntry(Context context, String name, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(name, defaultValue);
    }

    /**
     * Used only for the migration flag; defaultValue covers the absent case.
     */
    private int getIntEntry(Context context, String name, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ACCELLS_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(name, defaultValue);
    }

    /**
     * Decrypts values written by encrypt(Key, String) using the IV stored next to them; crypto
     * errors are logged and give null instead of an exception.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String decrypt(Key key, String value, byte[] iv) {
        try {
            Cipher cipher = null;
            // A private key means the CBC variant, whose AES key comes from the RSA modulus; a
            // secret key means GCM through the key store provider.
            if (key instanceof PrivateKey) {
                // AES key derived from the SHA-256 of the RSA modulus
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                // BigInteger.toByteArray adds a leading zero sign byte when the top bit is set;
                // for example, a 2048-bit modulus with its high bit set yields 257 bytes starting
                // with 0, trimmed here to 256 so the hash matches the one in encrypt.
                byte[] publicKeyModulusBytes = ((RSAKey) key).getModulus().toByteArray();
                if (publicKeyModulusBytes[0] == 0) {
                    final byte[] tempArr = new byte[publicKeyModulusBytes.length - 1];
                    System.arraycopy(publicKeyModulusBytes, 1, tempArr, 0, publicKeyModulusBytes.length - 1);
                    publicKeyModulusBytes = tempArr;
                }

                byte[] sha256digest = Util.generateSha256(publicKeyModulusBytes);
                // The SHA-256 digest is exactly 32 bytes, so the whole digest becomes an AES-256
                // key.
                Key k = new SecretKeySpec(sha256digest, 0, SYMMETRIC_KEY_LENGTH, "AES");

                // The digest is zeroed only after init, because the cipher has already taken its
                // key material by then.
                cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv));
                Arrays.fill(sha256digest, (byte) 0);
            } else if (key instanceof SecretKey) {
                cipher = Cipher.getInstance("AES/GCM/NoPadding", "AndroidKeyStoreBCWorkaround");
                // The 128 is the GCM tag length in bits; the tag is checked during doFinal, and a
                // mismatch ends in the catch below.
                cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
            }

            byte[] encryptedData = Base64.decode(value, Base64.NO_WRAP);
            byte[] decryptedBytes = cipher.doFinal(encryptedData);

            return new String(decryptedBytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | NoSuchProviderException | IllegalBlockSizeException e) {
            logger.error("message=\"Cannot decrypt\"", e);
            return null;
        }
    }

    /**
     * Legacy encryption: builds the serial-based key with both stored key parts empty and returns
     * AES/ECB ciphertext as Base64; a null value returns null so that addEntry removes the entry.
     */
    private String encrypt(Context context, String value) throws Throwable {
        if (value == null) return null;

        String uuid = getDeviceIdentifier(context);
        // The key store alias string is fetched with the flag true, the same call
        // getAppActivationStatus makes in its fallback.
        String key = AndroidKeyStoreHelper.getKey(AndroidKeyStoreHelper.ANDROID_KEY_STORE_ALIAS, true);
        byte[] encryptionKey = getEncryptionKey(context.getPackageName(), "", "", uuid, key);

        javax.crypto.Cipher c = javax.crypto.Cipher
                .getInstance("AES/ECB/PKCS7Padding", "SC");
        SecretKeySpec k = new SecretKeySpec(encryptionKey, "AES");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, k);

        // getBytes uses the platform default charset, matching new String in decrypt(byte[],
        // String).
        byte[] encryptedBytes = c.doFinal(value.getBytes());
        String encryptedValue = encodeBase64(encryptedBytes);
        return encryptedValue;
    }

    /**
     * Returns the Base64 ciphertext with the raw IV the cipher used; null input, or one of the
     * listed crypto errors, gives null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Pair<String, byte[]> encrypt(Key key, String value) {
        if (value == null) return null;

        try {
            Cipher cipher = null;
            if (key instanceof PrivateKey) {
                // AES key derived from the SHA-256 of the RSA modulus
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                // Same sign-byte trim as in decrypt, so both sides hash identical modulus bytes
                // and derive the same AES key.
                byte[] publicKeyModulusBytes = ((RSAKey) key).getModulus().toByteArray();
                if (publicKeyModulusBytes[0] == 0) {
                    final byte[] tempArr = new byte[publicKeyModulusBytes.length - 1];
                    System.arraycopy(publicKeyModulusBytes, 1, tempArr, 0, publicKeyModulusBytes.length - 1);
                    publicKeyModulusBytes = tempArr;
                }

                byte[] sha256digest = Util.generateSha256(publicKeyModulusBytes);
                Key k = new SecretKeySpec(sha256digest, 0, SYMMETRIC_KEY_LENGTH, "AES");

                // No IV is passed, so the cipher generates one; cipher.getIV() returns it below,
                // and the caller stores it for decryption.
                cipher.init(Cipher.ENCRYPT_MODE, k);
                Arrays.fill(publicKeyModulusBytes, (byte) 0);
                Arrays.fill(sha256digest, (byte) 0);
            } else if (key instanceof SecretKey) {
                // The key store provider generates the GCM IV itself during init, so only the key
                // is passed here.
                cipher = Cipher.getInstance("AES/GCM/NoPadding", "AndroidKeyStoreBCWorkaround");
                cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) key);
            }

            byte[] encryptedBytes = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The IV is returned raw; the callers Base64-encode it into the "_iv" entry.
            return new Pair<>(encodeBase64(encryptedBytes), cipher.getIV());
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | NoSuchProviderException | IllegalBlockSizeException e) {
            logger.error("Failed to encrypt value", e);
            return null;
        }
    }

    /**
     * NO_WRAP keeps the encoding on one line, matching the decode flag used when reading.
     */
    private String encodeBase64(byte[] bytes) {
        String encodedBytes = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return encodedBytes;
    }

    /**
     * Builds the legacy AES key: concatenates the parts, XORs them with a repeating fixed byte
     * pattern, and hashes the result with SHA-256 to 32 bytes.
     */
    private byte[] getEncryptionKey(String packageName, String kes1, String kes2, String deviceUUID,
                                    String key_encrypted_key) {
        // The order is kes1, package name, kes2, device UUID, key string; any change of order or
        // value gives a different key and makes old ciphertext unreadable.
        String tempString = kes1 + packageName + kes2 + deviceUUID + key_encrypted_key;
        byte[] tempKey = tempString.getBytes();

        byte[] obfuscatorKey = "CommunicationManager".getBytes();
        byte[] newArr = new byte[tempKey.length];
        // j wraps around the fixed pattern, which is 20 bytes long, so material byte 25 is XORed
        // with pattern byte 5.
        for (int i = 0, j = 0; i < tempKey.length; i++, j++) {
            if (j >= obfuscatorKey.length) {
                j = 0;
            }
            newArr[i] = (byte) ((tempKey[i] ^ obfuscatorKey[j]));
        }

        // 128-byte copy of the raw key material, not used further
        byte[] tempKey128 = new byte[128];
        if (tempKey.length >= 128) {
            System.arraycopy(tempKey, 0, tempKey128, 0, 128);
        } else {
            for (int i = tempKey.length; i < tempKey128.length; i++) {
                tempKey128[i] = 0;
            }
        }

        byte[] key = null;
        try {
            // The SHA-256 digest is the key used on success, always 32 bytes whatever the length
            // of the material.
            key = Util.generateSha256(newArr);
        } catch (Exception e) {
            logger.error("message=\"hash generation FAILED\"", e);

            // The fallback copies the first 32 XORed bytes, so it needs the concatenated material
            // to be at least 32 bytes long.
            key = new byte[SYMMETRIC_KEY_LENGTH];
            System.arraycopy(newArr, 0, key, 0, SYMMETRIC_KEY_LENGTH);
        }
        return key;
    }

    /**
     * Decrypts the raw entry with an explicitly given legacy key, skipping the flag and device
     * checks; null when the entry is absent.
     */
    private String getDecryptedStringValue(Context context, String name, byte[] kes) throws Throwable {
        String entry = getEntry(context, name, null);
        if (entry == null) {
            return null;
        }

        return decrypt(kes, entry);
    }

    @SuppressLint("MissingPermission")
    private String getDeviceIdentifier(Context context) {
        // "unknown" remains the result on API 29 and later, on API 26 to 28 without
        // READ_PHONE_STATE, and when reading the serial throws.
        String uuid = "unknown";
        try {
            int currentApiVersion = Build.VERSION.SDK_INT;
            if (currentApiVersion < Build.VERSION_CODES.O) {
                // Below API 26 the serial is read from the Build.SERIAL field, which needs no
                // permission check.
                uuid = Build.SERIAL;
            } else if ((currentApiVersion >= Build.VERSION_CODES.O)) {
                int permissionCheck = ContextCompat.checkSelfPermission(context,
                        android.Manifest.permission.READ_PHONE_STATE);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED &&
                        (currentApiVersion >= Build.VERSION_CODES.O) && (currentApiVersion < Build.VERSION_CODES.Q)) {
                    // On API 26 to 28 the serial needs READ_PHONE_STATE, which is checked just
                    // above; a SecurityException is still caught below and leaves "unknown".
                    uuid = Build.getSerial();
                }
            }
        } catch (Exception e) {
            logger.error("unable to get device identifier", e);
        }
        return uuid;
    }

}
