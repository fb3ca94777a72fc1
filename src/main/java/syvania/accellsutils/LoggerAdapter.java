/*
 * Thin wrapper over an SLF4J logger that formats messages with String.format instead of SLF4J
 * placeholders, so callers write %d and %s. Overloads taking AccellsException add a "[error:
 * code]" prefix. Only the debug methods without an AccellsException skip formatting when debug is
 * off.
 */
package syvania.accellsutils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerAdapter {
	
	private Logger logger;
	
	private LoggerAdapter(Class<?> clazz){
		logger = LoggerFactory.getLogger(clazz);
	}
	
	private LoggerAdapter(String name){
		logger = LoggerFactory.getLogger(name);
	}
	
	public static LoggerAdapter getLogger(Class<?> clazz){
		return new LoggerAdapter(clazz);
	}
	
	public static LoggerAdapter getLogger(String name){
		return new LoggerAdapter(name);
	}

	/**
	 * With no extra arguments, params is an empty array, not null, so msg still goes through
	 * String.format and any literal % must be written as %%.
	 */
	public void debug(String msg, Object... params) {
		if(logger.isDebugEnabled()){
			if(params != null){
				msg = String.format(msg, params);
			}
			logger.debug(msg);
		}
	}
	
	/**
	 * Formats the message even when debug is off; SLF4J then drops it.
	 */
	public void debug(String msg, AccellsException e, Object... params) {
		if(params != null){
			msg = String.format(msg, params);
		}
		
		if(e != null){
			msg = String.format("[error: %d] %s", e.getErrorCode(), msg);
		}
		
		logger.debug(msg,e);

	}

	public void debug(String msg, Throwable t, Object... params) {
		if(logger.isDebugEnabled()){
			if(params != null){
				msg = String.format(msg, params);
			}
			logger.debug(msg,t);
		}
	}
	
	public void error(String msg, Object... params) {
		if(params != null){
			msg = String.format(msg, params);
		}
		
		logger.error(msg);
		
	}
	
	/**
	 * Chosen over the Throwable overload whenever the argument's static type is AccellsException.
	 */
	public void error(String msg, AccellsException e, Object... params) {
		if(params != null){
			msg = String.format(msg, params);
		}
		
		if(e != null){
			msg = String.format("[error: %d] %s", e.getErrorCode(), msg);
		}
		
		logger.error(msg,e);
	}

	public void error(String msg, Throwable t, Object... params) {
		if(params != null){
			msg = String.format(msg, params);
		}
		
		logger.error(msg,t);
		
	}
	
	public void info(String msg, Object... params) {
		logger.info(params != null ? String.format(msg, params) : msg);
	}
	
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}
	
	public void warn(String msg, Object... params) {
		logger.warn(params != null ? String.format(msg, params) : msg);
	}
	
	public void warn(String msg, Throwable t, Object... params) {
		logger.warn(params != null ? String.format(msg, params) : msg, t);
	}

}
