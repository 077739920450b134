package com.tibco.mdm.configurator.modules.exception;

/**
 * Stand-in for the configurator host's exception: a configuration element name that already exists.
 */
public class CustomDuplicateTagNameException extends Exception {

	public CustomDuplicateTagNameException(String message) {
		super(message);
	}
}
