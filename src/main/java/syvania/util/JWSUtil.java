package syvania.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.jwt.consumer.a_2;
import org.jose4j.jwt.consumer.b_2;
import org.jose4j.jwt.consumer.c_2;
import org.jose4j.jwt.consumer.d_2;
import org.jose4j.jwt.consumer.e_2;
import org.jose4j.jwt.consumer.g_2;
import org.jose4j.lang.JoseException;
import org.json.JSONException;
import org.json.JSONObject;

import syvania.beans.CommonRequest;

import jws.SignedMessage;
import jws.SigningAlgorithm;
import jwsformat.CompactFormat;
import jwsformat.HeaderSet;
import jwtconsumer.ConsumerBuilder;
import keyresolver.SingleKeyResolver;
import textcodec.StringCodec;

import logging.Logger2;
import logging.LoggerFactory;

public class JWSUtil {
    private static final Logger2 logger = LoggerFactory.getLogger(JWSUtil.class);
    public static final String jwtKey = "jwt";

    // Re-serializes the request body as JSON; no signature is added here.
    private static String addSignatureToBody(CommonRequest message) {
        String bodyWithSignature = null;
        try {
            JSONObject jsonBody = new JSONObject(message.getBody());
            bodyWithSignature = jsonBody.toString();
        } catch (JSONException e) {
            logger.error("message=\"Exception addSignatureToBody\"", e);
        }
        return bodyWithSignature;
    }

    public static String decodeUnsignedJwtBody(String body) throws UnsupportedEncodingException {
        byte[] decodedJsonBytes = Base64.decode(body, Base64.URL_SAFE);
        return new String(decodedJsonBytes, "UTF-8");
    }


    public static String getBodyFromJwt(String jwsMessage) {
        String b64JsonBody = jwsMessage.substring(jwsMessage.indexOf(".") + 1, jwsMessage.lastIndexOf("."));
        return b64JsonBody;
    }

    private static String normalizeMessageToOldView(String unsignedJwsJson) {
        JSONObject newBody = new JSONObject();
        try {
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
        if (null != appserverPubkey) {
            ConsumerBuilder jwtConsumerBuilder = new ConsumerBuilder();

            //set the verification key
            jwtConsumerBuilder.verificationKeyResolver = new SingleKeyResolver(appserverPubkey);

            AlgorithmConstraints algorithmConstraints = new AlgorithmConstraints(AlgorithmConstraints.ConstraintType.WHITELIST, "RS256");
            jwtConsumerBuilder.jwsAlgorithmConstraints = algorithmConstraints;

            // collect the default claim validators, then the custom ones
            ArrayList<b_2> validators = new ArrayList<>();
            if (jwtConsumerBuilder.audienceValidator == null) {
                jwtConsumerBuilder.audienceValidator = new a_2(Collections.emptySet(), false);
            }
            validators.add(jwtConsumerBuilder.audienceValidator);
            if (jwtConsumerBuilder.issuerValidator == null) {
                jwtConsumerBuilder.issuerValidator = new c_2(null, false);
            }
            validators.add(jwtConsumerBuilder.issuerValidator);
            validators.add(jwtConsumerBuilder.dateValidator);
            validators.add(new g_2(false));
            validators.add(new d_2(false));
            validators.addAll(jwtConsumerBuilder.customValidators);

            e_2 jwtConsumerTmp = new e_2();
            jwtConsumerTmp.c = validators;
            jwtConsumerTmp.a = jwtConsumerBuilder.verificationKeyResolver;
            jwtConsumerTmp.b = jwtConsumerBuilder.decryptionKeyResolver;
            jwtConsumerTmp.d = jwtConsumerBuilder.jwsAlgorithmConstraints;
            jwtConsumerTmp.e = null;
            jwtConsumerTmp.f = null;
            jwtConsumerTmp.g = jwtConsumerBuilder.jwsCustomizer;
            jwtConsumerTmp.h = false;
            jwtConsumerTmp.i = false;
            jwtConsumerTmp.j = false;
            jwtConsumerTmp.k = false;
            jwtConsumerTmp.m = false;
            jwtConsumerTmp.l = false;
            jwtConsumerTmp.n = false;
            jwtConsumerTmp.q = null;
            jwtConsumerTmp.r = null;
            jwtConsumerTmp.o = null;
            jwtConsumerTmp.p = null;

            try {
                jwtConsumerTmp.b(message);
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
        SignedMessage jsonWebSignature = new SignedMessage();
        jsonWebSignature.payloadBytes = StringCodec.toBytes(message, jsonWebSignature.charset);

        // setting the algorithm header clears the cached header forms
        HeaderSet header = jsonWebSignature.headers;
        header.values.put("alg", "RS256");
        header.cachedJson = null;
        header.cachedEncoded = null;
        jsonWebSignature.setKey(privateKey);

        SigningAlgorithm algorithm = jsonWebSignature.getAlgorithm();
        Key key = jsonWebSignature.key;
        if (jsonWebSignature.doKeyValidation) {
            algorithm.validateSigningKey(key);
        }
        jsonWebSignature.signature = algorithm.sign(key, jsonWebSignature.getSigningInputBytes(), jsonWebSignature.providerContext);

        String payload;
        if (jsonWebSignature.isUnencodedPayload()) {
            payload = StringCodec.fromBytes(jsonWebSignature.payloadBytes, jsonWebSignature.charset);
            if (payload.contains(".")) {
                throw new JoseException("per https://tools.ietf.org/html/rfc7797#section-5.2 when using the JWS Compact Serialization, unencoded non-detached payloads using period ('.') characters would cause parsing errors; such payloads MUST NOT be used with the JWS Compact Serialization.");
            }
        } else {
            payload = jsonWebSignature.encodedPayload;
            if (payload == null) {
                payload = jsonWebSignature.base64Url.encode(jsonWebSignature.payloadBytes);
            }
        }

        return CompactFormat.join(jsonWebSignature.getEncodedHeader(), payload, jsonWebSignature.base64Url.encode(jsonWebSignature.signature));
    }


}
