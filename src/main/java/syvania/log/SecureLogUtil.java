/*
 * Supplies the AES key and IV for log encryption, both stored in preferences as Base64 and created
 * on first need. getKey caches the key in a static field shared by all callers. When it must
 * generate a key, it flags that existing log files be deleted.
 */
package syvania.log;

import android.content.Context;
import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;

import syvania.CalleRenApplicationContext;

public class SecureLogUtil {

    /**
     * The cached key outlives calls, so the "error" branch in getKey returns whatever was cached
     * before.
     */
    private static Key key;

    public static byte[] getIv(Context context) {
        String ivBase64 = CalleRenApplicationContext.getInstance().getPreferenceManager().getLoggingInitVector(context);
        byte[] iv = Base64.decode(ivBase64, Base64.DEFAULT);

        // An empty stored IV is replaced by 16 random bytes, one AES block, saved for later calls.
        if ((iv == null) || (iv.length == 0)) {
            SecureRandom random = new SecureRandom();
            byte sharedSecret[] = new byte[16];
            random.nextBytes(sharedSecret);

            CalleRenApplicationContext.getInstance().getPreferenceManager().setLoggingInitVector(context, Base64.encodeToString(sharedSecret, Base64.DEFAULT));
            iv = sharedSecret;
        }

        return iv;
    }

    public static Key getKey(Context context) throws NoSuchAlgorithmException, DecoderException {

        String keyBase64 = CalleRenApplicationContext.getInstance().getPreferenceManager().getLoggingEncryptionKey(context);

        // The "error" marker clears the log files without reconfiguring logging and leaves the
        // cached key unchanged.
        if ((keyBase64 != null) && (keyBase64.equals("error"))) {
            LogReporter.clearLogFiles(context, false);
        } else if ((keyBase64 != null) && (!keyBase64.equals("error"))) {
            byte[] keyFromByte = Base64.decode(keyBase64, Base64.NO_WRAP);
            key = new SecretKeySpec(keyFromByte, "AES");
        }

        // A new key cannot decrypt files written under an earlier one, hence the delete flag
        // before storing it with NO_WRAP.
        if (key == null) {
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            SecureRandom random = new SecureRandom();
            keygen.init(random);
            key = keygen.generateKey();
            CalleRenApplicationContext.getInstance().setShouldDeleteLogFiles(true);
            CalleRenApplicationContext.getInstance().getPreferenceManager().setLoggingEncryptionKey(context, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
        }

        return key;
    }
}
