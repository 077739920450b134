package com.tibco.mdm.configurator.modules.exception;

/**
 * Stand-in for the configurator host's exception: an access token whose expiry has passed.
 */
public class TokenExpireException extends Exception {

	public TokenExpireException(String message) {
		super(message);
	}
}
