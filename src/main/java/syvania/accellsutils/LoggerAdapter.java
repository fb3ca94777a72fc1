package syvania.accellsutils;

import wl.b_2;
import wl.c_2;

public class LoggerAdapter {
	
	private b_2 logger;
	
	private LoggerAdapter(Class<?> clazz){
		logger = c_2.c(clazz);
	}
	
	private LoggerAdapter(String name){
		logger = c_2.d(name);
	}
	
	public static LoggerAdapter getLogger(Class<?> clazz){
		return new LoggerAdapter(clazz);
	}
	
	public static LoggerAdapter getLogger(String name){
		return new LoggerAdapter(name);
	}

	public void debug(String msg, Object... params) {
		if(logger.b()){
			if(params != null){
				msg = String.format(msg, params);
			}
			logger.f(msg);
		}
	}
	
	public void debug(String msg, AccellsException e, Object... params) {
		if(params != null){
			msg = String.format(msg, params);
		}
		
		if(e != null){
			msg = String.format("[error: %d] %s", e.getErrorCode(), msg);
		}
		
		logger.j(msg,e);

	}

	public void debug(String msg, Throwable t, Object... params) {
		if(logger.b()){
			if(params != null){
				msg = String.format(msg, params);
			}
			logger.j(msg,t);
		}
	}
	
	public void error(String msg, Object... params) {
		if(params != null){
			msg = String.format(msg, params);
		}
		
		logger.c(msg);
		
	}
	
	public void error(String msg, AccellsException e, Object... params) {
		if(params != null){
			msg = String.format(msg, params);
		}
		
		if(e != null){
			msg = String.format("[error: %d] %s", e.getErrorCode(), msg);
		}
		
		logger.e(msg,e);
	}

	public void error(String msg, Throwable t, Object... params) {
		if(params != null){
			msg = String.format(msg, params);
		}
		
		logger.e(msg,t);
		
	}
	
	public void info(String msg, Object... params) {
		logger.k(params != null ? String.format(msg, params) : msg);
	}
	
	public boolean isDebugEnabled() {
		return logger.b();
	}
	
	public void warn(String msg, Object... params) {
		logger.l(params != null ? String.format(msg, params) : msg);
	}
	
	public void warn(String msg, Throwable t, Object... params) {
		logger.i(params != null ? String.format(msg, params) : msg, t);
	}

}
