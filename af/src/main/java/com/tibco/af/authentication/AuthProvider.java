/*
 * Obtains an OAuth2 access token from a token endpoint with the password grant, and reads role,
 * tenant and user details back out of a signed token. genAuthToken sends the client id and
 * decrypted secret as a Basic header, with form-encoded user credentials in the body. It keeps the
 * access_token field of the JSON reply for getAccessToken. decodeToken parses a token through the
 * injected JwtTokenStore and overwrites role, tenantid and username from its claims. These fields
 * are shared: the no-argument genAuthToken uses the username and password set beforehand, and the
 * tenant id it appends may have been replaced by an earlier decodeToken call.
 */
package com.tibco.af.authentication;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tibco.aff.logclient.AFFLogger;
import com.tibco.aff.logclient.AFFLoggerFactory;
import com.tibco.mdm.configurator.modules.exception.TokenExpireException;
import com.tibco.om.security.ed.EncrypterDecryptorUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.token.store.JwtTokenStore;
import org.springframework.web.client.RestTemplate;

public class AuthProvider {

	private static final AFFLogger logger = AFFLoggerFactory.getLogger(AFFLoggerFactory.class);
	
	//Declare attributes
	private String authURL;
	private String username;
	private String password;
	private String client;
	private String secret;
	private String tenantid;
	/**
	 * Holds the last token fetched by genAuthToken; it is null until a request succeeds.
	 */
	private String accessToken;
	private String decodedString;
	private String role;
	private String tenantInfo;
	private JwtTokenStore tokenStore;
	
	//DependencyInjection
	public AuthProvider(String authURL, String client, String secret, String tenantid, JwtTokenStore tokenStore) {

		this.authURL = authURL;
		this.client = client;
		this.secret = secret;
		this.tenantid = tenantid;
		this.tokenStore = tokenStore;
	}

	// Decrypt the given value
	public String decrypt(String value) {

		// Any cipher failure surfaces as an unchecked RuntimeException, so callers such as
		// genAuthToken need no checked handling.
		try {
			value = EncrypterDecryptorUtil.getCipher().decrypt(value);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return value;
	}

	
	public void genAuthToken() {
		
		// Relies on setUsername and setPassword having been called first; unset fields reach the
		// request body as the text null through formEncode.
		genAuthToken(username,password);
	}

	// Form-encode a value for the request body
	private static String formEncode(String value) {
		try {
			// String.valueOf turns null into the text null, and UTF-8 form encoding escapes
			// reserved characters, so user1@T1 becomes user1%40T1 in the body.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	// Generate authToken by passing username and password as parameter
	public void genAuthToken(String username, String password) {

		final String methodName = "genAuthToken";
		// Set URL to get the authToken
		URI uri = null;
		try {
			uri = new URI(this.authURL);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}

		// Creating the Authorization String
		String authorizationString = "Basic "
				+ Base64.getEncoder().encodeToString((this.client + ":" + decrypt(this.secret)).getBytes());

		// Adding custom header values
		HttpHeaders headers = new HttpHeaders();
		// The Basic credential is Base64 of client:secret, with the secret decrypted first; a
		// decrypt failure aborts before any request is sent.
		headers.add("Authorization", authorizationString);
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

		// Passing body values to the server
		String body = null;
		if (this.tenantid != null) {
			// With a tenant id the username is sent as user@tenant, encoded as one value; the
			// literal + in the scope decodes to a space on the server side.
			body = "grant_type=password&scope=read+write&username=" + formEncode(username + "@" + this.tenantid) + "&password="
					+ formEncode(password);
		} else {
			body = "grant_type=password&scope=read+write&username=" + formEncode(username) + "&password=" + formEncode(password);
		}
		  AuthToken authToken = null;
		try { 
		  // Make the request to get access token
		  RequestEntity<String> requestEntity = new RequestEntity<String>(body, headers, HttpMethod.POST, uri);
		  	RestTemplate restTemplate = new RestTemplate();
		  ResponseEntity<String> result = restTemplate.exchange(requestEntity, String.class); 

		  //convert body to String 
		  String json = result.getBody();

		  //convert String to POJO using jackson API
		  ObjectMapper objectMapper = new ObjectMapper();
			// Ignoring unknown properties lets the token reply carry fields that AuthToken does
			// not declare.
			objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		  authToken = objectMapper.readValue(json, AuthToken.class); 
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error(null, methodName, null, "ObjectMapper I/O failure : ",
						e);
			}
			throw new RuntimeException(e);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(null, methodName, null, "Failed to get access token : ",
						e);
			}
			// Failures from the HTTP exchange, such as an error status or a refused connection,
			// land here and are rethrown unchecked after logging.
			throw new RuntimeException(e);
		}
		if(authToken!=null) {
				this.accessToken = authToken.getAccess_token();
			
		}
	}



	/* Decode the access token */
	public void decodeToken(String accessToken) throws JSONException, TokenExpireException {
		
		
		// Creating OAuth2AccessToken to fetch the additional Info
		OAuth2AccessToken readAccessToken = tokenStore.readAccessToken(accessToken);
		Map<String, Object> claims = readAccessToken.getAdditionalInformation();

		// The authorities claim must be a non-empty list. A missing claim throws
		// NullPointerException, and a non-list claim fails the cast.
		this.role = ((List<?>) claims.get("authorities")).get(0).toString();
		// Absent claims become the text null rather than a null reference. Role, tenantid and
		// username are overwritten before the expiry check below, so an expired token still
		// changes them.
		this.tenantid = String.valueOf(claims.get("TENANTID"));
		this.username = String.valueOf(claims.get("user_name"));
		
		// check the expiration of the token
		Date oldDate = readAccessToken.getExpiration();
		Date currentDate = new Date();

		// A token expiring exactly now is not before the current instant and passes; only a
		// strictly earlier expiry throws.
		if (oldDate.before(currentDate)) {
			throw new TokenExpireException("Token Expired.");
		}
	}

	/* Get the access token */
	public String getAccessToken() {
		return this.accessToken;
	}
	
	public String getTenantid() {

		return tenantid;
	}

	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
	
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

}
