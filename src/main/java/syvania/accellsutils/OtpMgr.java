/*
 * Creates and checks HOTP-style one-time passwords through Signature.generateOTP, with the seed
 * encoded as UTF-8. Any failure is logged and reported as null from createOtp or
 * OTP_VALIDATION_FAILED from validateOtp, never thrown.
 */
package syvania.accellsutils;

public class OtpMgr {
	
	public final static long OTP_VALIDATION_FAILED = -1;
	private static final LoggerAdapter logger = LoggerAdapter.getLogger(OtpMgr.class);
	
	public static OtpMgr get(){
		return new OtpMgr();
	}
		
	public String createOtp(String otpSeed, Long otpCounter, int otpLength){
		String res = null;
		try{
			res = Signature.generateOTP(otpSeed.getBytes("UTF-8"), otpCounter, otpLength);
		}catch(Exception e){
			logger.error("Can not create OTP", e);
		}
		
		return res;
	}
	
	/**
	 * Checks counters otpCounter through otpCounter+otpWindowSize inclusive and returns how far
	 * ahead the match was. For example, a counter of 100 with a window of 2 tries 100, 101 and
	 * 102, and a match at 101 returns 1. A null window or counter fails when unboxed inside the
	 * try, so the method returns -1.
	 */
	public Long validateOtp(String otpValue, String otpSeed, Long otpCounter, Integer otpWindowSize){
		Long res = OTP_VALIDATION_FAILED;
				
		int counterAdvance = 0;
		try{
			while (counterAdvance <= otpWindowSize){
				
				String generatedOtp = Signature.generateOTP(
						otpSeed.getBytes("UTF-8"), 
						otpCounter+counterAdvance, 
						otpValue.length());
				
				if (otpValue.equals(generatedOtp)){
					res = new Long(counterAdvance); 
					break;
				}
				counterAdvance++;
			}
		}catch(Exception e){
			logger.error("Can not validate OTP", e);
		}
		
		return res;
	}
	
	/**
	 * With a maximum of 5, a value of 5 becomes 0 rather than 6.
	 */
	public long getIncreasedOtpCounter(long counterVal, long otpCounterMax){
		// wraps to 0 once the maximum is passed
		counterVal = counterVal+1;
		if (counterVal > otpCounterMax){
			counterVal = 0;
		}
		
		return counterVal;
	}
}
