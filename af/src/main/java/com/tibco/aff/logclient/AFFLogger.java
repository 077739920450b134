package com.tibco.aff.logclient;

import org.slf4j.Logger;

/**
 * Logger of the calling form (context, methodSignature, detail, message, args). The message takes
 * {} placeholders; a trailing Throwable among the args is logged as the cause.
 */
public class AFFLogger {

	private final Logger logger;

	AFFLogger(Logger logger) {
		this.logger = logger;
	}

	public boolean isErrorEnabled() {
		return logger.isErrorEnabled();
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	public void error(Object context, String methodSignature, Object detail, String message, Object... args) {
		logger.error(methodSignature + " : " + message, args);
	}

	public void debug(Object context, String methodSignature, Object detail, String message, Object... args) {
		logger.debug(methodSignature + " : " + message, args);
	}

	public void info(Object context, String methodSignature, Object detail, String message, Object... args) {
		logger.info(methodSignature + " : " + message, args);
	}
}
