package com.tibco.af.authentication;

/**
 * The sign-in service's token response, as Jackson reads it.
 */
public class AuthToken {

	private String access_token;

	public String getAccess_token() {
		return access_token;
	}
}
