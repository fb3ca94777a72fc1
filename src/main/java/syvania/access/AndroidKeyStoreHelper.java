package syvania.access;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;

import syvania.CalleRenApplicationContext;

/**
 * The SDK's key store: the device's signing key pair (PRK alias) and the RSA key that encrypts
 * the SDK's preferences (main alias). Keys are kept in the SDK's own private preferences file,
 * which the platform key store cannot replace here: the SDK imports key pairs it made itself.
 */
public class AndroidKeyStoreHelper {

    public static final String ANDROID_KEY_STORE_ALIAS = "calleren_key_alias";
    public static final String ANDROID_KEY_STORE_PRK_ALIAS = "calleren_prk_alias";

    private static final String KEY_STORE_PREFS = "calleren.keystore";

    private AndroidKeyStoreHelper() {
    }

    private static SharedPreferences store() {
        Context context = CalleRenApplicationContext.getInstance().getApplicationContext();
        return context.getSharedPreferences(KEY_STORE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The key the preferences are encrypted with, made on first use.
     */
    public static synchronized Key getEncryptionKey() {
        try {
            PrivateKey key = readPrivateKey(ANDROID_KEY_STORE_ALIAS);
            if (key == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                setKey(ANDROID_KEY_STORE_ALIAS, generator.generateKeyPair());
                key = readPrivateKey(ANDROID_KEY_STORE_ALIAS);
            }
            return key;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The private key under the alias, or null when there is none.
     */
    public static synchronized RSAKey getPrivateKey(String alias) {
        try {
            return (RSAKey) readPrivateKey(alias);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void setKey(String alias, KeyPair keyPair) {
        store().edit().putString(alias, Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP)).commit();
    }

    public static synchronized void removeKey(String alias) {
        store().edit().remove(alias).commit();
    }

    /**
     * The stored key under the alias in Base64, or null.
     */
    public static synchronized String getKey(String alias) {
        return store().getString(alias, null);
    }

    /**
     * As getKey(alias); with create, the encryption key is made first when it is missing.
     */
    public static synchronized String getKey(String alias, boolean create) {
        if (create && getKey(alias) == null) {
            getEncryptionKey();
        }
        return getKey(alias);
    }

    private static PrivateKey readPrivateKey(String alias) throws GeneralSecurityException {
        String encoded = getKey(alias);
        if (encoded == null) {
            return null;
        }
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
    }
}
