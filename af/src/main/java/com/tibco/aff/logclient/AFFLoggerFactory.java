package com.tibco.aff.logclient;

import org.slf4j.LoggerFactory;

/**
 * Hands out the project's loggers, each writing through SLF4J under the given class's name.
 */
public class AFFLoggerFactory {

	public static AFFLogger getLogger(Class<?> clazz) {
		return new AFFLogger(LoggerFactory.getLogger(clazz));
	}

	public static FOSLogger getFosLogger(Class<?> clazz) {
		return new FOSLogger(LoggerFactory.getLogger(clazz));
	}
}
