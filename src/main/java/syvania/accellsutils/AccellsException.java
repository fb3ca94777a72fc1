/*
 * Checked exception carrying a numeric error code and a string error ID. Most constructors set the
 * ID through initID to the current time in milliseconds; the three-argument constructor takes the
 * ID from the caller instead.
 */
package syvania.accellsutils;

import java.util.Date;

public class AccellsException extends Exception {
	
	private static final long serialVersionUID = 1833337374643251354L;
	public final static int ERROR_UNKNOWN = -1000;
	public final static int ERROR_COMMON = -1001;
	public final static int ERROR_DEVICE_NOT_REGISTERED = -1002;
	public final static int ERROR_PUSH_NOTIFICATION = -1003;
	public final static int ERROR_WRONG_CONFIG_OF_SERVER = -1004;
	public final static int ERROR_SMS_SEND_FAIL = -1005;
	public final static int ERROR_SEND_FAIL = -1006;
	public final static int ERROR_PAIRING_KEY_ALREADY_USED = -1007;
	public final static int ERROR_RANDOM_GENERATION_FAILED = -1008;
	
		
	private int errorCode;
	private String errorId;
	
	
	public int getErrorCode() {
		return errorCode;
	}	
	
	public String getErrorId() {
		return errorId;
	}

	/**
	 * Two exceptions built in the same millisecond get the same ID, so the ID is not unique.
	 */
	public void initID(){
		errorId = Long.toString(new Date().getTime());
	}
	
	public AccellsException(int errorCode) {
		this(errorCode, null);
	}

	
	public AccellsException(String message) {
		// -1000 is the same value as ERROR_UNKNOWN.
		this(-1000, message);
	}

	
	public AccellsException(int errorCode,String message) {
		super(message);
		this.errorCode = errorCode;
		initID();
	}
	
	/**
	 * Skips initID, so errorId is exactly what the caller passes, including null.
	 */
	public AccellsException(int errorCode,String message,String errorId) {
		super(message);
		this.errorCode = errorCode;
		this.errorId = errorId;
	}


	/**
	 * errorCode keeps the int default 0, which matches none of the ERROR_ constants.
	 */
	public AccellsException(String message, Throwable cause) {
		super(message, cause);
		initID();
	}
}
