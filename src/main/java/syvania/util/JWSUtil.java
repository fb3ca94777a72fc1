/*
 * Signs outgoing messages as compact RS256 JSON Web Signatures with jose4j and unpacks incoming
 * ones. To sign a CommonRequest, its body is first re-serialized through org.json and that string
 * is then signed with the private key. On receipt, the signature is verified with the server
 * public key when one is given. The middle segment of the compact form is then base64url-decoded
 * to JSON and wrapped as the value of a "body" field.
 */
package syvania.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.ParseException;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.jwt.consumer.JwtConsumer;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.lang.JoseException;
import org.json.JSONException;
import org.json.JSONObject;

import syvania.beans.CommonRequest;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JWSUtil {
    private static final Logger logger = LoggerFactory.getLogger(JWSUtil.class);
    public static final String jwtKey = "jwt";

    // Re-serializes the request body as JSON; no signature is added here.
    private static String addSignatureToBody(CommonRequest message) {
        String bodyWithSignature = null;
        try {
            // If the body is not valid JSON, the error is logged and null is returned.
            JSONObject jsonBody = new JSONObject(message.getBody());
            bodyWithSignature = jsonBody.toString();
        } catch (JSONException e) {
            logger.error("message=\"Exception addSignatureToBody\"", e);
        }
        return bodyWithSignature;
    }

    public static String decodeUnsignedJwtBody(String body) throws UnsupportedEncodingException {
        // URL_SAFE decodes the '-' and '_' alphabet that JWS segments use.
        byte[] decodedJsonBytes = Base64.decode(body, Base64.URL_SAFE);
        return new String(decodedJsonBytes, "UTF-8");
    }


    public static String getBodyFromJwt(String jwsMessage) {
        // Takes the text between the first and last dot, so "h.p.s" yields "p"; input with fewer
        // than two dots makes substring throw.
        String b64JsonBody = jwsMessage.substring(jwsMessage.indexOf(".") + 1, jwsMessage.lastIndexOf("."));
        return b64JsonBody;
    }

    private static String normalizeMessageToOldView(String unsignedJwsJson) {
        JSONObject newBody = new JSONObject();
        try {
            // A payload of {"a":1} becomes {"body":{"a":1}}; if the payload is not JSON, the error
            // is logged and "{}" is returned.
            newBody.put("body", new JSONObject(unsignedJwsJson));
        } catch (JSONException e) {
            logger.error("message=\"Exception in normalizeMessageToOldView\"", e);
        }
        return newBody.toString();
    }

    public static String signMessage(CommonRequest message, PrivateKey privateKey) throws JoseException {
        String messageForSigning = addSignatureToBody(message);
        return signMessage(messageForSigning, privateKey);
    }

    public static String verifyAndParseJwtMessage(String message, PublicKey appserverPubkey) throws UnsupportedEncodingException, ParseException, InvalidJwtException {
        // With a null key no verification runs, and the payload is decoded directly.
        if (null != appserverPubkey) {
            // RS256 only; the body is a plain JSON message, so no claim is required of it
            JwtConsumer jwtConsumerTmp = new JwtConsumerBuilder()
                    .setVerificationKey(appserverPubkey)
                    .setJwsAlgorithmConstraints(new AlgorithmConstraints(AlgorithmConstraints.ConstraintType.WHITELIST, "RS256"))
                    .setDisableRequireSignature()
                    .build();

            try {
                // process throws InvalidJwtException on a bad signature or on any algorithm other
                // than RS256. The exception is logged and rethrown, so no payload is returned when
                // the check fails.
                jwtConsumerTmp.process(message);
                logger.info("verifyAndParseJwtMessage verification succeeded");
            } catch (InvalidJwtException e) {
                logger.warn("Signature verification failed. jwtMessage=" + message);
                throw e;
            }
        }
        String jwsUnsignedHeader = getBodyFromJwt(message);
        String jwsUnsignedMessage = decodeUnsignedJwtBody(jwsUnsignedHeader);

        jwsUnsignedMessage = normalizeMessageToOldView(jwsUnsignedMessage);
        return jwsUnsignedMessage;
    }


    public static String signMessage(String message, PrivateKey privateKey) throws JoseException {
        JsonWebSignature jsonWebSignature = new JsonWebSignature();
        jsonWebSignature.setPayload(message);
        // RSA_USING_SHA256 is RS256, the only algorithm the verifier accepts, so privateKey must
        // be an RSA key.
        jsonWebSignature.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);
        jsonWebSignature.setKey(privateKey);
        // The result has the form header.payload.signature, each segment base64url-encoded.
        return jsonWebSignature.getCompactSerialization();
    }


}
