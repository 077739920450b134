package com.tibco.aff.logclient;

import org.slf4j.Logger;

/**
 * Logger of the calling form (methodSignature, message, args). The message takes {} placeholders;
 * a trailing Throwable among the args is logged as the cause.
 */
public class FOSLogger {

	private final Logger logger;

	FOSLogger(Logger logger) {
		this.logger = logger;
	}

	public void info(String methodSignature, String message, Object... args) {
		logger.info(methodSignature + " : " + message, args);
	}

	public void error(String methodSignature, String message, Object... args) {
		logger.error(methodSignature + " : " + message, args);
	}

	public void error(String message, Throwable cause) {
		logger.error(message, cause);
	}
}
