/*
 * Static helpers for RSA key loading, RSA encryption and decryption, JWE encryption, random
 * values, HMAC-SHA1, SHA-1 and a check digit. Most failures are wrapped in
 * AccellsSecurityException; getPublicKey(String) instead logs and returns null. Signature uses
 * hmacSha1 and calcChecksum to build one-time passwords. The class holds no mutable state, only a
 * logger and constants.
 */
package syvania.accellsutils;



import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.jose4j.jwe.JsonWebEncryption;



public class AccellsSecurityUtil {
	
	private final static String SUN = "SUN";    
    private final static String SHA1PRNG = "SHA1PRNG";
    
    private static final LoggerAdapter logger = LoggerAdapter.getLogger(AccellsSecurityUtil.class);
	
		private AccellsSecurityUtil() {
	
	    }
	    
	    /**
	     * Each byte becomes two lowercase hex digits, so the output is twice as long as the input.
	     */
	    public static String byteArrayToHex(byte[] a) {
	       StringBuilder sb = new StringBuilder(a.length * 2);
	       for(byte b: a)
	          sb.append(String.format("%02x", b));
	       return sb.toString();
	    }
	    
	    /**
	     * Luhn-style check digit over the lowest `digits` decimal digits of num, doubling every
	     * other digit from the rightmost one. For num=1234, digits=4 the values are 4→8, 3, 2→4,
	     * 1, summing to 16, so the result is 10-6=4. Higher digits are ignored, and missing
	     * leading digits count as zeros.
	     */
	    public static int calcChecksum(long num, int digits) {

		    	int checkSum = 0;

		        boolean doubleDigit = true;
		        int index = digits - 1;
		        int correctDigit;
		        while (index >= 0) {
		            int digit = (int) (num % 10);
		            num /= 10;
		            if (doubleDigit) {
		                correctDigit = doubleDigits[digit];
		            } else {
		                correctDigit = digit;
		            }

		            doubleDigit = !doubleDigit;
		            checkSum += correctDigit;
		            index--;
		        }
		        int checkSumMod10 = checkSum % 10;
		        return checkSumMod10 > 0 ? 10 - checkSumMod10 : checkSumMod10;//10-checkSumMod10. Should not be 10.
		    }
	    
		/**
		 * The first password opens the BKS keystore; the second unlocks the entry under
		 * storeAlias. Any error, including an unsupported keystore type, is wrapped and rethrown.
		 */
		public static PrivateKey getPrivateKey(InputStream key, String keyPassword, String storeAlias, String storePassword) throws AccellsSecurityException {

			try {
				KeyStore store = KeyStore.getInstance("BKS");
		        store.load(key, keyPassword.toCharArray());
		        
		        return (PrivateKey) store.getKey(storeAlias, storePassword.toCharArray());
			} catch (Throwable t) {
				throw new AccellsSecurityException(t);
			} 
        }
		
		public static PublicKey getPublicKeyFromBytes(byte [] publicKeyBytes) throws AccellsSecurityException{
			try {	
				KeyFactory kf = KeyFactory.getInstance("RSA");
				PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(publicKeyBytes));

				return publicKey;
			} catch (Throwable t) {
				throw new AccellsSecurityException(t);
			}
		}

		public static PublicKey getPublicKey(InputStream key, String keyPassword, String storeAlias) throws AccellsSecurityException {
			try {
				KeyStore store = KeyStore.getInstance("BKS");
		        store.load(key, keyPassword.toCharArray());
		        // If storeAlias has no certificate, getCertificate returns null and the resulting
		        // NullPointerException is wrapped like any other failure.
		        return store.getCertificate(storeAlias).getPublicKey();
			} catch (Throwable t) {
				throw new AccellsSecurityException(t);
			} 
        }
	
		public static String getPublicKeyAsBase64(InputStream key, String keyPassword, String storeAlias) throws AccellsSecurityException{
			return toBase64(getPublicKey(key, keyPassword, storeAlias));
		}
			
		/**
		 * Unlike fromBase64, this returns null on null input or on a bad key spec rather than
		 * throwing.
		 */
		public static PublicKey getPublicKey(String base64PublicKey) {
			
			if(base64PublicKey == null){
				return null;
			}
			
			try {
				byte[] publicKeyBytes = Base64.decodeBase64(base64PublicKey.getBytes());
				
				X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);	
				
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
				
				return publicKey;
			
			} catch (InvalidKeySpecException e) {
				logger.error("failed to create Public key from the request", e );		
			} catch (NoSuchAlgorithmException e) {
				logger.error("failed to create Public key from the request", e );
			}
			
			return null;
		}
		
		public static PublicKey fromBase64(String publicKeyAsBase64) throws AccellsSecurityException {
			byte[] publicKeyBytes = Base64.decodeBase64(publicKeyAsBase64.getBytes());
			try {
				KeyFactory kf = KeyFactory.getInstance("RSA");
				PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
				return publicKey;
			} catch (Throwable t) {
				throw new AccellsSecurityException(t);
			}
		}

		/**
		 * The cipher is requested from a provider registered under the name "SC"; without it,
		 * Cipher.getInstance fails and the error is wrapped. PKCS#1 v1.5 padding limits the
		 * plaintext to the key size in bytes minus 11.
		 */
		public static String encrypt( Certificate cert, String plainText ) throws AccellsSecurityException{
			return encrypt(cert.getPublicKey(), plainText);
		}
		
		public static String encrypt(PublicKey key, String plainText) throws AccellsSecurityException{
			try {
				Cipher cipher= Cipher.getInstance("RSA/ECB/PKCS1Padding", "SC");
				cipher.init(Cipher.ENCRYPT_MODE, key);

				// getBytes() uses the platform default charset, so both ends need to agree on it.
				byte[] byteCipherText = cipher.doFinal(plainText.getBytes()); 
				return new String(Base64.encodeBase64(byteCipherText));
			} catch (Throwable t) {
				throw new AccellsSecurityException(t);
			}
		}
		
		public static String encrypt( String  publicKeyAsBase64, String plainText ) throws AccellsSecurityException{
			return encrypt( AccellsSecurityUtil.fromBase64( publicKeyAsBase64 ), plainText );
		}

		public static String encrypt( byte[] publicKey, String plainText ) throws AccellsSecurityException{
			return encrypt( AccellsSecurityUtil.getPublicKeyFromBytes(publicKey), plainText );
		}
	
		public static String toBase64( PublicKey publicKey ) {
			byte[] encoded = publicKey.getEncoded();
			return new String(Base64.encodeBase64(encoded));
		}
	
		public static String decrypt(PrivateKey key, String cipherText) throws AccellsSecurityException {
			byte [] byteText = null;
			try {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SC");
				cipher.init(Cipher.DECRYPT_MODE, key);
				// The Base64 text is read as UTF-8, but the decrypted bytes are turned back into a
				// String with the platform default charset.
				byteText = cipher.doFinal(Base64.decodeBase64(cipherText.getBytes("UTF-8")));
			} catch (Throwable t) {
				throw new AccellsSecurityException(t);
			} 
			
			if (byteText != null) {
				return new String(byteText);
			}
			
			return null;
		}

		public static String decrypt(InputStream keyInput, String keyPassword, String storeAlias, String storePassword,  String text) throws AccellsSecurityException{		
			return decrypt( AccellsSecurityUtil.getPrivateKey( keyInput, keyPassword, storeAlias, storePassword ), text );
		}
		
		public static String generateRandom(){
			SecureRandom secRan = new SecureRandom();
			
			// 128 bits is 16 bytes, which gives a 32-character hex string.
			int len = 128 >> 3;
	        byte[] bits = new byte[len];
	        secRan.nextBytes(bits);

	        return byteArrayToHex(bits);
		}
		
		/**
		 * Pads the hex form to 16 digits, so 255 becomes "00000000000000ff". A negative number
		 * already gives 16 hex digits of its two's-complement form.
		 */
		public static String longToHexWithLeadingZero(long num) throws AccellsSecurityException{
			String hex = Long.toHexString(num);
			if (hex.length() <= 16){
				return fillPattern(hex, '0', 16);
			}
			hex = hex.substring(hex.length() - 16 - 1, hex.length() - 1);

			return hex;
		}

		private static String fillPattern(String pattern, char patternLetter, int desiredSize){
			while (pattern.length() < desiredSize)
				pattern = patternLetter + pattern;
			return pattern;
		}
		
		public static String generateRandomID(int sizeInBytes) throws AccellsSecurityException{
			return generateRandomID(sizeInBytes, true);
		}
		
		/**
		 * Base64 of n random bytes is 4*ceil(n/3) characters long, so 16 bytes give 24 characters
		 * ending in "==". With replacement, '+' and '/' become 'a' and '6', leaving only letters,
		 * digits and '=' padding.
		 */
		public static String generateRandomID(int sizeInBytes, boolean replaceSpecialChars) throws AccellsSecurityException{
			String fullKeyStr = null;
			try {
				
				SecureRandom secRan = SecureRandom.getInstance("SHA1PRNG");
				byte keyAsBytes[] = new byte[sizeInBytes];
				secRan.nextBytes(keyAsBytes);
				if (replaceSpecialChars) {
					fullKeyStr = new String(Base64.encodeBase64(keyAsBytes)).replace("+", "a").replace("/", "6");

				}
				else fullKeyStr = new String(Base64.encodeBase64(keyAsBytes));
			} catch (Throwable t) {
				throw new AccellsSecurityException(t);
			} 

			return fullKeyStr;
		}
	    
	    public static byte[] hmacSha1(byte[] secret, byte[] text) throws NoSuchAlgorithmException, InvalidKeyException {
	        Mac mac = null;
	        try {
	            mac = Mac.getInstance("HmacSHA1");
	        } catch (NoSuchAlgorithmException ignore) {
	            // Retries under an alternative algorithm name if the first one has no provider.
	            mac = Mac.getInstance("HMAC-SHA-1");
	        }
	        // SecretKeySpec does not check the "RAW" label; Mac.init only needs the key bytes.
	        SecretKeySpec key = new SecretKeySpec(secret, "RAW");
	        mac.init(key);

	        // compute the hmac on the provided data
	        byte[] hmacResult = mac.doFinal(text);
	        return hmacResult;
	    }
	    
	    /**
	     * The result is the first k chars of realSid followed by picName from index k, so it is as
	     * long as picName. k is 30–59 percent of the shorter length. Example: "abcdef" and
	     * "xyz123": 'a'=97, 97%6=1, 'b'=98, 98%30+30=38, 6*38/100=2, giving "abz123". An empty
	     * picName throws ArithmeticException, and a negative first byte gives a negative index
	     * that throws.
	     */
	    public static String generateSid(String realSid, String picName) throws AccellsSecurityException{
	    	byte firstByte = realSid.getBytes()[0];
	    	int byteNumber = firstByte % realSid.length();
	    	byte criteria = realSid.getBytes()[byteNumber];
	    	int percentage = (criteria % 30) + 30;
	    	int lengthOfPart1 = Math.min(realSid.length(), picName.length()) * percentage / 100;

	    	String part1 = realSid.substring(0, lengthOfPart1);
	    	int relativeLength = part1.length() % picName.length();

	    	String part2 = picName.substring(relativeLength);
			part1 = part1.substring(0,relativeLength);
			String result = part1 + part2;
			
			logger.debug("Generate SID: ByteNumber: %d; percentage: %d; length of Part1: %d; relativeLength: %d", 
					byteNumber,percentage,lengthOfPart1,relativeLength);
	    	return result;
	    }
	    
	    // digit doubled and reduced to a single digit, for the checksum
	    private final static int[] doubleDigits = { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };
	    
	    /**
	     * Returns the 20-byte SHA-1 digest.
	     */
	    public static byte[] getDigestSha1(byte[] plainText) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		   
		    	MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		    	return  sha1.digest(plainText);
		  }

	    public static long generateRandomNumber() throws AccellsSecurityException {
		    	
		    	long min = 0L;
		    	// Masks to the low 56 bits, so the result is always between 0 and 2^56-1
		    	// inclusive.
		    	long max = 0xFFFFFFFFFFFFFFL;
		    	long randomNumber = min;
		    	
		    	try {
		    		SecureRandom r = SecureRandom.getInstance(SHA1PRNG);
		    		randomNumber = r.nextLong() & max;
		    	} catch (Throwable t) {
					throw new AccellsSecurityException(t);
				} 
		    	
				return randomNumber;
		    }

		/**
		 * Builds a compact JWE: a fresh AES-256 content key is wrapped with RSA-OAEP-256 under
		 * publicKey. The DEFLATE-compressed payload is encrypted with A256GCM using a random
		 * 12-byte IV. The output is five base64url parts joined by dots.
		 */
		public static String jweEncrypt(final PublicKey publicKey, final String message) throws Exception {
			final KeyGenerator A256GCMkeyGenerator = KeyGenerator.getInstance("AES");
			A256GCMkeyGenerator.init(256);
			final SecretKey symmetricKey = A256GCMkeyGenerator.generateKey();
			final JsonWebEncryption jwe = new JsonWebEncryption();

			jwe.setHeader("zip", "DEF");
			jwe.setAlgorithmHeaderValue("RSA-OAEP-256");
			jwe.setEncryptionMethodHeaderParameter("A256GCM");

			jwe.setContentEncryptionKey(symmetricKey.getEncoded());

			jwe.setKey(publicKey);

			final byte[] iv = new byte[12];
			new SecureRandom().nextBytes(iv);
			jwe.setIv(iv);

			jwe.setPlaintext(message);

			return jwe.getCompactSerialization();
		}
		
}
