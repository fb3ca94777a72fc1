/*
 * Static helpers that link preference-stored state to security and UI work. OTP generation reads
 * the stored counter, combines the stored SID with a device fingerprint (the stored value, else
 * the Android ID, Base64-encoded) and then saves the advanced counter. resyncOtp replaces that
 * counter with a value decrypted by an RSA key rebuilt from a keystore modulus and a stored
 * exponent, then sends a local change notice. The remaining helpers launch activities with fixed
 * flags, hash with SHA-256 through a provider fallback, build random strings, load the stored
 * public key and query the lock screen.
 */
package syvania.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;

import syvania.CalleRenApplicationContext;
import syvania.accellsutils.AccellsSecurityException;
import syvania.accellsutils.AccellsSecurityUtil;
import syvania.accellsutils.OtpMgr;
import syvania.access.AndroidKeyStoreHelper;
import syvania.access.PreferenceMgr;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class Util.
 */
public class Util {

    private static final Logger logger = LoggerFactory.getLogger(Util.class);

    private static final int DEVICE_FP_LENGTH = 20;
    /**
     * Default alphabet of 62 letters and digits used by generateRandomString(int).
     */
    private static final String ALPHA_BET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Encode Base64
     * @param data - data to encode
     * @return encoded data or null if error
     */
    public static String encodeBase64(String data) {
        String base64 = null;
        try {
            // NO_WRAP keeps the output on one line with no trailing newline; if the UTF-8 lookup
            // fails, the method returns null.
            base64 = new String(Base64.encode(data.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            logger.error("message=\"Unsupported Encoding UTF-8\"", e);
        }
        return base64;
    }

    public static boolean resyncOtp(Context context, String encodedOtpCounter) {
        logger.info("message=\"OTP re-sync flow start\"");
        try {
            // Steps run in order: Base64-decode, decrypt with the rebuilt RSA private key, parse
            // the plaintext as a decimal long, then store it. A failure at any step before
            // setOtpCounter, such as a null key from getPrivateKey making getAlgorithm throw, or
            // non-numeric plaintext, reaches the catch and returns false with the stored counter
            // unchanged.
            byte[] encryptedBlob = Base64.decode(encodedOtpCounter, Base64.DEFAULT);
            PrivateKey privateKey = getPrivateKey(context);
            final Cipher cipher = Cipher.getInstance(privateKey.getAlgorithm(), "SC");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] otpCounterBytes = cipher.doFinal(encryptedBlob);
            long otpCounter = Long.parseLong(new String(otpCounterBytes));
            CalleRenApplicationContext.getInstance().getPreferenceManager().setOtpCounter(context, otpCounter);
            logger.info("message=\"OTP re-sync flow finished SUCCESSFULLY\"");
            logger.info("message=\"Util re-syncOtp LOCAL_INTENT_OTP_IS_CHANGED\"");
            // The local broadcast reaches only in-process receivers. It is sent after the new
            // counter is stored, so receivers that read preferences see the updated value.
            Intent intent = new Intent("com.pingidentity.pingid.otp.is.changed");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            logger.error("message=\"OTP re-sync flow FAILED\"", e);
            return false;
        }
    }

    public static void startNewActivity(Context context, Intent intent) {
        // NEW_TASK lets a context that is not an Activity start the activity, and SINGLE_TOP
        // reuses an instance already on top of the task instead of stacking a copy.
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static void startNewActivity(Context context, Class<?> activityToStart) {
        Intent intent = new Intent(context, activityToStart);

        startNewActivity(context, intent);
    }

    /**
     * Generate string otp str.
     * @param context the context
     * @return the string the string
     */
    public static String generateOtpStr(Context context) {
        // Uses the default digit count from AccellsConstants.
        return generateOtpStr(context, AccellsConstants.General.OTP_NUM_OF_DIGITS);
    }

    /**
     * Generate string otp str.
     * @param context      the context
     * @param otpLength    the otp length
     * @return the string the string
     */
    public static String generateOtpStr(Context context, int otpLength) {
        PreferenceMgr preferenceMgr = CalleRenApplicationContext.getInstance().getPreferenceManager();
        // The counter read here is the one used for this OTP. The advanced value is written only
        // after createOtp returns, so an early null return leaves the stored counter untouched.
        long otpCounter = preferenceMgr.getOtpCounter(context);
        String base64Fp = getBase64DeviceFp(context);
        String realSid = null;
        try {
            String sid = preferenceMgr.getSID(context);
            // A null, empty or whitespace-only SID returns null before any derivation; for
            // example, an SID of "  " stops here.
            if (sid == null || sid.trim().length() == 0) {
                logger.warn("message=\"Can not generate real SID, because SID is empty\"");
                return null;
            }
            realSid = AccellsSecurityUtil.generateSid(base64Fp, sid);
        } catch (AccellsSecurityException e) {
            logger.error("message=\"Can not generate real SID\"", e);
            return null;
        }
        String otp = OtpMgr.get().createOtp(realSid, otpCounter, otpLength);
        // The stored counter is replaced with whatever getIncreasedOtpCounter returns for the
        // current value and this fixed bound.
        preferenceMgr.setOtpCounter(context, OtpMgr.get().getIncreasedOtpCounter(otpCounter,
                72057594037927935L));
        return otp;
    }

    /**
     * Gets base64DeviceFp.
     * @param context the context
     * @return the base64DeviceFp
     */
    public static String getBase64DeviceFp(Context context) {
        String deviceFingerPrint = getDeviceFp(context);
        // When no fingerprint is stored, the Android ID is used instead. This code does not save
        // that fallback, so each call reads it again until a fingerprint is stored.
        String actulDeviceFingurPrint = (deviceFingerPrint == null ? generateDeviceFingerPrint() : deviceFingerPrint);
        return Util.encodeBase64(actulDeviceFingurPrint);
    }

    /**
     * Gets deviceFP.
     * @param context the context
     * @return the deviceFP
     */
    public static String getDeviceFp(Context context) {
        return CalleRenApplicationContext.getInstance().getPreferenceManager().getDeviceFingerPrint(context);
    }

    /**
     * Generate device fp string.
     * @return the device's Android ID
     */
    public static String generateDeviceFingerPrint() {
        return Settings.Secure.getString(CalleRenApplicationContext.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * create sha256
     * @param in - data
     * @return sha256 of data
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public static byte[] generateSha256(byte[] in) throws NoSuchAlgorithmException,
            NoSuchProviderException {
        MessageDigest digest = null;
        try {
            // Any failure to get the first provider is logged, and the digest falls back to the
            // second provider. A failure there propagates as the declared checked exceptions.
            digest = MessageDigest.getInstance("SHA-256", "AndroidOpenSSL");
        } catch (Exception e) {
            logger.error("message=\"AndroidOpenSSL provider is not supported\"", e);
            digest = MessageDigest.getInstance("SHA-256", "SC");
        }
        return digest.digest(in);
    }

    public static String generateRandomString(int length) {
        return generateRandomString(length, ALPHA_BET);
    }

    /**
     * Generate a random string from the given alphabet.
     * @return the random string, or null if generation failed.
     */
    @SuppressLint("TrulyRandom")
    public static String generateRandomString(int length, String alphabet) {

        String deviceFp = null;

        try {
            // Each character is picked independently by nextInt(alphabet.length()), so for the
            // 62-character default alphabet every position has 62 equally likely values. A length
            // of 0 gives an empty string. An empty alphabet with a positive length makes nextInt
            // throw, and the catch then returns null.
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            StringBuilder newDeviceFpBuffer = new StringBuilder();
            for (int i = 0; i < length; i++) {
                int index = secureRandom.nextInt(alphabet.length());
                newDeviceFpBuffer.append(alphabet.charAt(index));
            }
            deviceFp = newDeviceFpBuffer.toString();
        } catch (Throwable e) {
            logger.error("message=\"DeviceFP Generation failed\"", e);
        }

        return deviceFp;
    }

    /**
     * Gets private key.
     * @param context the context
     * @return the private key
     * @throws NoSuchAlgorithmException the no such algorithm exception
     * @throws InvalidKeySpecException  the invalid key spec exception
     */
    public static PrivateKey getPrivateKey(Context context) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        PreferenceMgr pref = CalleRenApplicationContext.getInstance().getPreferenceManager();

        // The key is rebuilt from two sources: the modulus of the keystore key and the private
        // exponent stored in preferences. If either is missing, the method returns null rather
        // than throwing.
        RSAKey rsaPrivateKey = AndroidKeyStoreHelper.getPrivateKey(AndroidKeyStoreHelper.ANDROID_KEY_STORE_PRK_ALIAS);
        if (rsaPrivateKey != null) {
            String exponent = pref.getPrivateKeyPrivateExponent(context);
            if (exponent != null) {
                // BigInteger(String) parses the stored exponent as base 10. A malformed value
                // throws NumberFormatException, which is not caught here and reaches the caller.
                RSAPrivateKeySpec rsaPrivateKeySpec = new RSAPrivateKeySpec(rsaPrivateKey.getModulus(), new BigInteger(
                        exponent));
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                return keyFactory.generatePrivate(rsaPrivateKeySpec);
            }
        }

        return null;
    }

    /**
     * Gets public key.
     * @param context the context
     * @return the public key
     * @throws AccellsSecurityException if the public key does not exist
     */
    public static PublicKey getPublicKey(Context context) throws AccellsSecurityException {
        String publicKeyStr = CalleRenApplicationContext.getInstance().getPreferenceManager().getPublicKey(context);
        // A missing or blank stored key is reported by an exception rather than a null return,
        // unlike getPrivateKey.
        if (publicKeyStr == null || publicKeyStr.trim().length() == 0) {
            throw new AccellsSecurityException(new IllegalStateException("PublicKey does not exist"));
        }
        // The stored string is Base64 text of the encoded key bytes, decoded here before
        // AccellsSecurityUtil converts it.
        PublicKey pubKey = AccellsSecurityUtil
                .getPublicKeyFromBytes(Base64.decode(publicKeyStr, Base64.DEFAULT));

        return pubKey;
    }

    /**
     * Checks if device has lock screen pattern/password/pin
     * @param context
     * @return true if exists
     */
    public static boolean isLockScreenSecured(Context context) {
        boolean isLocked = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Any exception while getting the service or querying it is logged, and the method
            // reports an unsecured screen (false).
            isLocked = keyguardManager.isDeviceSecure();
        } catch (Exception e) {
            logger.error("message=\"Reflection failed. isSecure\"", e);
        }
        logger.info("message=\"isLockScreenSecured = " + isLocked + "\"");
        return isLocked;
    }
}
