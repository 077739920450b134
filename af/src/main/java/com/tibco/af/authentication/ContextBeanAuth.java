package com.tibco.af.authentication;

import com.tibco.aff.logclient.AFFLogger;
import com.tibco.aff.logclient.AFFLoggerFactory;
import com.tibco.om.security.ed.EncrypterDecryptorUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.JwtTokenStore;

/**
 * Builds the chain accessTokenConverter, then tokenStore, then authProvider. A failure in any bean
 * method stops the context from starting.
 */
@Configuration
public class ContextBeanAuth {
	
	private final  AFFLogger logger = AFFLoggerFactory.getLogger(getClass());
	
	//Read value from applicationContext
	@Value("${authorizationServiceTokenEndPoint}")
	private String authURL;
	/**
	 * When a property is absent, the default after the colon is used as written.
	 */
	@Value("${authorization.client.id:order-management-client}")
	private String authClient;
	@Value("${authorization.client.secret}")
	private String authSecret;
	@Value("${tenantId:TIBCO}")
	private String tenantId;
	@Value("${authentication.token.signing.key}")
	private String signingKey;

	//Scan to make spring to treat this one as bean and inject
	@Bean
	public AuthProvider authProvider(JwtTokenStore tokenStore) {
		// tenantId has a default, so it is non-null here and genAuthToken always sends
		// user@tenant.
		return new AuthProvider(this.authURL,this.authClient,this.authSecret,this.tenantId,tokenStore);
	}
	
	//Provide the Auth Adapters the JwtTokenStore which looks into the additionalInformation
	@Bean
	public JwtTokenStore tokenStore(JwtAccessTokenConverter accessTokenConverter) throws Exception {
		return new JwtTokenStore(accessTokenConverter);
	}
	
	//Convert the accessToken to jwt token
    @Bean
    public JwtAccessTokenConverter accessTokenConverter() throws Exception {
        JwtAccessTokenConverter converter = new JwtAccessTokenConverter();
        // The stored key is decrypted first. A key that is not PEM text is used as a symmetric
        // HMAC key, so the token issuer must sign with the same value.
        converter.setSigningKey(decryptSigningKey());
        
        return converter;
    }
	
	// Decrypt signing key value
	private  String decryptSigningKey() throws Exception {

		return EncrypterDecryptorUtil.getCipher().decrypt(signingKey);

	}
}
