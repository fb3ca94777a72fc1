package syvania.accellsutils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Signs the headers and body checksum of an upload with the device's private key.
 */
public class SignatureUtil {

    public enum SupportedSignatureAlgorithm {
        SIGNATURE_ALGORITHM_SHA256("SHA256withRSA");

        private final String algorithm;

        SupportedSignatureAlgorithm(String algorithm) {
            this.algorithm = algorithm;
        }

        public String getAlgorithm() {
            return algorithm;
        }
    }

    private SignatureUtil() {
    }

    /**
     * The SHA-256 digest of the data; no data digests as empty.
     */
    public static byte[] createChecksumOfString(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data == null ? new byte[0] : data);
    }

    /**
     * The signature of the data, Base64 without line breaks.
     */
    public static String signMessage(SupportedSignatureAlgorithm algorithm, byte[] data, PrivateKey privateKey)
            throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature signature = Signature.getInstance(algorithm.getAlgorithm());
        signature.initSign(privateKey);
        signature.update(data);
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
