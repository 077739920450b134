package com.tibco.af.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.mdm.configurator.modules.exception.TokenExpireException;
import com.tibco.om.security.ed.EncrypterDecryptorUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.MacSigner;

class CipherAndTokenTest {

	static final String SIGNING_KEY = "test-signing-key";

	@TempDir
	static Path home;
	static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void startContext() throws Exception {
		Files.createDirectories(home.resolve("config"));
		System.setProperty("TIBCO_OM_HOME", home.toString());
		Map<String, Object> settings = new HashMap<>();
		settings.put("authorizationServiceTokenEndPoint", "http://localhost:1/oauth/token");
		settings.put("authorization.client.secret", "secret");
		// The signing key is read through the cipher, stored encrypted as a deployment would.
		settings.put("authentication.token.signing.key", EncrypterDecryptorUtil.getCipher().encrypt(SIGNING_KEY));
		context = new AnnotationConfigApplicationContext();
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", settings));
		context.register(ContextBeanAuth.class);
		context.refresh();
	}

	@AfterAll
	static void stopContext() {
		context.close();
		System.clearProperty("TIBCO_OM_HOME");
	}

	@Test
	void cipherRoundTripsAndPassesUnmarkedTextThrough() throws Exception {
		String encrypted = EncrypterDecryptorUtil.getCipher().encrypt("s3cret");
		assertTrue(encrypted.startsWith("ENC"));
		assertNotEquals(encrypted, EncrypterDecryptorUtil.getCipher().encrypt("s3cret"));
		// A new cipher reads the key that the first one stored.
		assertEquals("s3cret", EncrypterDecryptorUtil.getCipher().decrypt(encrypted));
		assertEquals("/opt/om/ems/channels.txt", EncrypterDecryptorUtil.getCipher().decrypt("/opt/om/ems/channels.txt"));
	}

	@Test
	void decodeTokenReadsClaimsAndRefusesForeignOrExpiredTokens() throws Exception {
		AuthProvider authProvider = context.getBean(AuthProvider.class);
		long now = System.currentTimeMillis() / 1000;

		authProvider.decodeToken(token(SIGNING_KEY, now + 600));
		assertEquals("ROLE_ADMIN", authProvider.getRole());
		assertEquals("ACME", authProvider.getTenantid());
		assertEquals("admin", authProvider.getUsername());

		assertThrows(RuntimeException.class, () -> authProvider.decodeToken(token("another-key", now + 600)));
		assertThrows(TokenExpireException.class, () -> authProvider.decodeToken(token(SIGNING_KEY, now - 60)));
	}

	static String token(String key, long exp) {
		String claims = "{\"user_name\":\"admin\",\"TENANTID\":\"ACME\",\"authorities\":[\"ROLE_ADMIN\"],\"exp\":" + exp + "}";
		return JwtHelper.encode(claims, new MacSigner(key)).getEncoded();
	}
}
