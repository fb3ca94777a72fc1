/*
 * HOTP-style one-time password generator. The counter is HMAC-SHA1-signed with the secret, 31 bits
 * are taken by dynamic truncation and reduced to otpLength decimal digits, and an optional check
 * digit is appended. Any exception, such as an otpLength outside 0–9, is logged and gives a null
 * result.
 */
package syvania.accellsutils;

public class Signature {
	private static final LoggerAdapter logger = LoggerAdapter.getLogger(Signature.class);
	
	private static final long []DIGITS_POWER 
	    = {1,10,100,1000,10000,100000,1000000,10000000,100000000,1000000000};
	
	public static String generateOTP(byte[] secret, long otpCounter, int otpLength){
		return generateOTP(secret, otpCounter, otpLength, false, -1);
	}
	
	/**
	 * 
	 * @param secret - HMAC key
	 * @param counter - Value to be signed
	 * @param otpLength - Number of OTP digits
	 * @param addChecksum - Append a checksum digit
	 * @param offset - Truncation offset, used when it is in range
	 * @return the OTP, or null on failure
	 */
	public static String generateOTP(byte[] secret, 
								   long counter, 
								   int otpLength,
								   boolean addChecksum, 
								   int offset){
		if (logger.isDebugEnabled()){
			logger.debug("Generate OTP begin");
			logger.debug("Input data: otp counter: %d; len of OTP string: %d; addChecksum: %b; trancationOffset: %d", 
					counter, otpLength, addChecksum, offset);
		}
		
		
		String result;
		try {
			int expectedLenOfResult = addChecksum ? otpLength+1 : otpLength; 
			
			// Writes the counter as 8 big-endian bytes, lowest byte into text[7].
			byte[] text = new byte[8];
			for (int i = text.length-1; i >= 0; --i){
				text[i] = (byte)(counter & 0xFF);
				counter >>= 8;
			}
			
			if (logger.isDebugEnabled()){
				String textHexStr = "";
				for (int i = 0; i < text.length; ++i){
					textHexStr += String.format("%02x ", text[i]);
				}
				logger.debug("Input of hmac_sha1: text (hex): %s", textHexStr);
			}
			
			byte[] sha1 = AccellsSecurityUtil.hmacSha1(secret, text);
			
			if (logger.isDebugEnabled()){
				String sha1Str = "" ;
				for (int i = 0; i < sha1.length; ++i){
					sha1Str += String.format("%02x ", sha1[i]);
				}
				logger.debug("Result of hmac_sha1 (hex): %s", sha1Str);

			}
			
			//SHA-1 is 160 bits (or 20 bytes)
			int offsetBits = sha1[sha1.length-1] & 0xF;

			// An explicit offset is used only if it lies in 0–15; -1 from the short overload keeps
			// the dynamic one.
			if (offset >= 0 && offset < sha1.length - 4){
				offsetBits = offset;
			}
			
			long truncatedHash = 0;
			// Masking the top byte with 0x7F keeps the 32-bit value non-negative.
			truncatedHash |= ((long)sha1[offsetBits] & 0x7F) << 24; //to avoid negative number
			truncatedHash |=  (long)(sha1[offsetBits+1] & 0xFF) << 16;
			truncatedHash |=  (long)(sha1[offsetBits+2] & 0xFF) << 8;
			truncatedHash |=  (long)(sha1[offsetBits+3] & 0xFF);
			
			logger.debug("Offset: %d; binary: %d",offsetBits,truncatedHash);
			
			// Keeps the last otpLength digits; an otpLength above 9 overruns DIGITS_POWER and ends
			// in the catch, returning null.
			truncatedHash %= DIGITS_POWER[otpLength];
			
			logger.debug("OTP as int before checksum: %d;",truncatedHash);

			if (addChecksum){
				// Example: 1234 with otpLength 6 gets check digit 4, giving 12344, which is padded
				// below to "0012344".
				int checkSum = AccellsSecurityUtil.calcChecksum(truncatedHash, otpLength);
				truncatedHash = truncatedHash * 10 + checkSum;
			}
			
			logger.debug("OTP as int include checksum: %d;",truncatedHash);

			result = Long.toString(truncatedHash);

			// Left-pads with zeros, so 1234 with otpLength 6 becomes "001234".
			while (result.length() < expectedLenOfResult)
				result = "0" + result;
		} catch (Exception e) {
			logger.error("Can't generate OTP value", e);
			
			result = null;
		} 
		logger.debug("Generate OTP end");
		
		return result;
	}
	
}
