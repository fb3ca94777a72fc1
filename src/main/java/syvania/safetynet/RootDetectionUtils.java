/*
 * Builds the encrypted posture strings that root detection sends back, plus helpers for nonces,
 * signing-certificate digests and applying a posture analysis. createPosture wraps a SafetyNet JWS
 * result and createErrorPosture wraps an error record. Both add timing metadata, load the RSA
 * public key stored in preferences and return JWE-encrypted JSON, or null when the key is absent
 * or any step throws. parseAnalysis writes the expiration time that RootDetectionService compares
 * with the clock to decide whether to reply from cache. The three string constants are the keys
 * shared by the service's intent extra and its reply Bundle.
 */
package syvania.safetynet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

import syvania.CalleRenApplicationContext;
import syvania.accellsutils.AccellsSecurityUtil;
import syvania.beans.PostureAnalysis;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RootDetectionUtils {

    public static final String ROOT_DETECTION_REQUESTER = "snrequester";
    public static final String SAFETY_NET_NONCE = "snnonce";
    public static final String SAFETY_NET_POSTURE = "snposture";


    private static final Logger logger = LoggerFactory.getLogger(RootDetectionUtils.class);

    /**
     * Decodes a Base64 X.509 SubjectPublicKeyInfo encoding from preferences into an RSA key. It
     * returns null when no key is stored and throws on malformed data; the posture builders catch
     * that and return null.
     */
    private static PublicKey preparePublicKey() throws Exception {
        String publicKeyBase64 = CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .getPublicKey(CalleRenApplicationContext.getInstance().getApplicationContext());

        if (publicKeyBase64 == null) {
            logger.warn("cannot create posture. no public key available");
            return null;
        }
        byte[] publicKeyAsBytes = Base64.decode(publicKeyBase64.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyAsBytes);
        return KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec);
    }

    /**
     * Returns 32 bytes from SecureRandom. Callers Base64-encode them with NO_WRAP before sending.
     */
    public static byte[] generateNonce() {
        byte nonceBytes[] = new byte[32];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(nonceBytes);
        return nonceBytes;
    }

    /**
     * Returns one Base64 SHA-256 digest of the DER encoding for each signing certificate of this
     * package. If the package lookup or a certificate parse fails, the list holds only the digests
     * gathered before the failure, possibly none.
     */
    public static List<String> generateSignatures(Context context) {
        ArrayList<String> sigSHA256 = new ArrayList<String>();

        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(
                            context.getPackageName(),
                            PackageManager.GET_SIGNATURES
                    );

            for (Signature signature :
                    packageInfo.signatures) {
                byte[] rawCert = signature.toByteArray();
                InputStream certStream = new ByteArrayInputStream(rawCert);
                CertificateFactory certFactory;
                X509Certificate x509Cert;
                certFactory = CertificateFactory.getInstance("X509");
                x509Cert = (X509Certificate) certFactory.generateCertificate(certStream);

                byte[] bytes = DigestUtils.sha256(x509Cert.getEncoded());
                sigSHA256.add(Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("cannot get package", e);
        } catch (CertificateException e) {
            logger.error("cannot get the certificate from the package", e);
        }

        return sigSHA256;
    }

    /**
     * Expects a decimal integer string. Codes 0 to 4 map to labels and any other number is
     * returned unchanged; for example, "7" stays "7".
     */
    private static String getUserReadableReason(String reason) {
        switch (Integer.valueOf(reason)) {
            case 0:
                return "Rooted";
            case 1:
                return "Basic Integrity";
            case 2:
                return "CTS";
            case 3:
                return "Posture Unavailable";
            case 4:
                return "SafetyNet Unavailable";
            default:
                return reason;
        }
    }

    /**
     * Stores the analysis expiration time and sets rooted to the opposite of isAnalysis. The
     * reason is only parsed and logged when the analysis is negative.
     */
    public static void parseAnalysis(Context context, PostureAnalysis postureAnalysis) {
        logger.info("Parsing posture analysis retrieved from the server");
        CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .setSafetynetExpirationTime(context, postureAnalysis.getExpirationTime());

        CalleRenApplicationContext.getInstance().getPreferenceManager().setRooted(context,
                !postureAnalysis.isAnalysis());
        if (!postureAnalysis.isAnalysis()) {
            logger.info(new StringBuilder().append("root detection denied because ")
                    .append(getUserReadableReason(postureAnalysis.getReason()))
                    .append(", with advice ")
                    .append(postureAnalysis.getAdvice())
                    .toString());
        }
    }

    /**
     * Builds a JSON object with type "safetynet", metadata and the JWS as data, then encrypts it
     * for the stored public key. It returns null when no key is stored or anything throws.
     */
    public static String createPosture(String attestationResult,
                                       long timeElapsed,
                                       long expectedTime,
                                       boolean isCached) {
        String posture = null;
        try {
            JSONObject jweObject = new JSONObject();
            jweObject.put("type", "safetynet");
            JSONObject metaDataObject = new JSONObject();
            // For example, timeElapsed 1234 gives (1234+50)/100 = 12 and finalTime 1.2, formatted
            // as "1.2"; 1249 also gives 12, while 1250 gives 13.
            String formattedTimeText = "";
            // in tenths of a second, rounded
            long roundedMillis = (timeElapsed + 50) / 100;
            // in seconds
            float finalTime = roundedMillis / 10f;
            // Cached postures carry no safetynetTimer. Locale.US keeps the decimal separator a dot
            // whatever the device locale.
            if (!isCached) {
                formattedTimeText = String.format(Locale.US, "%.1f", finalTime);
                metaDataObject.put("safetynetTimer", formattedTimeText);
            }
            // in minutes
            long detectionDelta = (System.currentTimeMillis() - expectedTime + 30000) / 60000;
            // Adding 30000 rounds to the nearest minute. A gap of 89000 ms between now and
            // expectedTime gives 119000/60000 = 1, while 90000 ms gives 2.
            metaDataObject.put("detectionDelta", detectionDelta);
            metaDataObject.put("clock", System.currentTimeMillis());
            metaDataObject.put("isCached", isCached);

            jweObject.put("metadata", metaDataObject);
            // Logged before data is added, so the JWS result does not appear in this log line.
            logger.info("posture json:" + jweObject.toString());

            jweObject.put("data", attestationResult);
            PublicKey publicKey = preparePublicKey();

            if (publicKey == null) {
                return posture;
            }

            posture = AccellsSecurityUtil.jweEncrypt(publicKey, jweObject.toString());
        } catch (Exception e) {
            logger.error("jwe Encrypt error for type safetynet", e);
        }
        return posture;
    }

    /**
     * Builds a JSON object with type "android", an error record serialized as the data string, and
     * metadata. Used for the no-Play-Services, SafetyNet-error and timeout replies, with requestId
     * stored as the record's nonce.
     */
    public static String createErrorPosture(String errorType,
                                            String errorMessage,
                                            String requestId,
                                            long timeElapsed,
                                            long expectedTime,
                                            boolean isCached) {
        String posture = null;
        try {
            JSONObject jweObject = new JSONObject();
            jweObject.put("type", "android");
            JSONObject dataObject = new JSONObject();
            dataObject.put("reason_type", errorType);
            dataObject.put("reason", errorMessage);
            dataObject.put("nonce", requestId);
            dataObject.put("timestamp", System.currentTimeMillis());

            jweObject.put("data", dataObject.toString());

            JSONObject metaDataObject = new JSONObject();

            // Zero elapsed time omits safetynetTimer, as in the no-Play-Services reply. A timeout
            // passes 10000 and gets "10.0".
            if (0 != timeElapsed) {
                // in tenths of a second, rounded
                long roundedMillis = (timeElapsed + 50) / 100;
                // in seconds
                float finalTime = roundedMillis / 10f;

                String formattedTimeText = String.format(Locale.US, "%.1f", finalTime);
                metaDataObject.put("safetynetTimer", formattedTimeText);
            }
            // in minutes
            long detectionDelta = (System.currentTimeMillis() - expectedTime + 30000) / 60000;
            metaDataObject.put("detectionDelta", detectionDelta);
            metaDataObject.put("clock", System.currentTimeMillis());
            metaDataObject.put("isCached", isCached);

            jweObject.put("metadata", metaDataObject);
            PublicKey publicKey = preparePublicKey();

            // With no key, the method returns null before anything is logged.
            if (publicKey == null) {
                return posture;
            }

            // Unlike createPosture, the whole payload including the data record is logged here.
            logger.info("posture json:" + jweObject.toString());
            posture = AccellsSecurityUtil.jweEncrypt(publicKey, jweObject.toString());
        } catch (Exception e) {
            logger.error("jwe Encrypt error for type android", e);
        }

        return posture;
    }
}
