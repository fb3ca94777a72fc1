/*
 * Both methods find the key under the same per-package preference name, and encrypt creates it
 * when absent while decrypt never does. NONE or null values pass through unchanged. Any failure,
 * from a missing key to a value that fails authentication, is logged and yields null, so callers
 * must treat null as unreadable.
 */
package app.crawler;

import android.util.Base64;

import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.utils.EncryptionVersion;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.logging.EvdeDex;
import auth.PreferencesManager;

/**
 * Reads the values the SDK keeps encrypted in its preferences: VERSION_1 values are AES-GCM with
 * the SDK's key (kept in the app's private preferences), as Base64 of the 12-byte IV followed by
 * the cipher text; NONE values are plain. The key is made on the first encryption.
 */
public final class CryptoUtils {

    /**
     * buildKey joins this name with the package name, and both methods must build it the same way
     * to reach the same key.
     */
    private static final String KEY_PREFERENCE = "sdk_storage_key";

    public static String decrypt(EncryptionVersion version, String value) {
        if (version == EncryptionVersion.NONE || value == null) {
            return value;
        }
        try {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            String key = PreferencesManager.preferences.getString(preferencesManager.buildKey(KEY_PREFERENCE, Infra.instance.getContext().getPackageName()), null);
            // Without a key nothing encrypted can be read, and decrypt does not make one.
            if (key == null) {
                EvdeDex.error("CryptoUtils", ErrorCode.ERR_000000D2, "No storage key: the value can't be read");
                return null;
            }
            ByteBuffer input = ByteBuffer.wrap(Base64.decode(value, Base64.NO_WRAP));
            byte[] iv = new byte[12];
            // A decoded value shorter than 12 bytes makes get throw, and the catch below turns
            // that into null.
            input.get(iv);
            byte[] cipherText = new byte[input.remaining()];
            input.get(cipherText);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // With a 128-bit tag, the last 16 bytes of cipherText are the GCM tag, so doFinal
            // throws when the key or the data doesn't match.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new GCMParameterSpec(128, iv));
            return new String(cipher.doFinal(cipherText), "UTF-8");
        } catch (Exception e) {
            EvdeDex.errorWithCause("CryptoUtils", ErrorCode.ERR_000000D2, "Failed to read an encrypted value", e);
            return null;
        }
    }

    public static String encrypt(EncryptionVersion version, String value) {
        if (version == EncryptionVersion.NONE || value == null) {
            return value;
        }
        try {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            String keyName = preferencesManager.buildKey(KEY_PREFERENCE, Infra.instance.getContext().getPackageName());
            String key = PreferencesManager.preferences.getString(keyName, null);
            SecureRandom random = new SecureRandom();
            // The key is 32 random bytes, AES-256; apply saves it in the background, but later
            // reads in this process already see it.
            if (key == null) {
                byte[] newKey = new byte[32];
                random.nextBytes(newKey);
                key = Base64.encodeToString(newKey, Base64.NO_WRAP);
                PreferencesManager.preferences.edit().putString(keyName, key).apply();
            }
            byte[] iv = new byte[12];
            // A fresh IV on each call makes equal values encrypt differently; reusing an IV under
            // one key would break GCM.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new GCMParameterSpec(128, iv));
            byte[] cipherText = cipher.doFinal(value.getBytes("UTF-8"));
            // For example, a 5-byte UTF-8 value gives 12 + 5 + 16 = 33 bytes, which is 44 Base64
            // characters.
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            EvdeDex.errorWithCause("CryptoUtils", ErrorCode.ERR_000000D2, "Failed to encrypt a value", e);
            return null;
        }
    }
}
