/*
 * Tests EncrypterDecryptorUtil and the AuthProvider bean from ContextBeanAuth together, because
 * the provider reads its signing key through the cipher. startContext points the cipher at a
 * temporary home and starts an HTTP server that records each token request and answers with access
 * token t. It then builds a Spring context from settings held in memory.
 */
package com.tibco.af.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.mdm.configurator.modules.exception.TokenExpireException;
import com.sun.net.httpserver.HttpServer;
import com.tibco.om.security.ed.EncrypterDecryptorUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.MacSigner;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CipherAndTokenTest {

	static final String SIGNING_KEY = "test-signing-key";

	@TempDir
	static Path home;
	static AnnotationConfigApplicationContext context;
	/** The token service's side: each request's Authorization header and form. */
	static HttpServer tokenService;
	static final List<String> tokenRequests = new ArrayList<>();

	@BeforeAll
	static void startContext() throws Exception {
		// The config directory must exist before getCipher writes the key file into it.
		Files.createDirectories(home.resolve("config"));
		System.setProperty("TIBCO_OM_HOME", home.toString());
		// Port 0 lets the system choose a free port, which is read back below for the endpoint
		// URL.
		tokenService = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		tokenService.createContext("/oauth/token", exchange -> {
			tokenRequests.add(exchange.getRequestHeaders().getFirst("Authorization") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = "{\"access_token\":\"t\"}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		tokenService.start();
		// No client id and no tenant are set: the defaults of ContextBeanAuth are used.
		Map<String, Object> settings = new HashMap<>();
		settings.put("authorizationServiceTokenEndPoint", "http://localhost:" + tokenService.getAddress().getPort() + "/oauth/token");
		settings.put("authorization.client.secret", "secret");
		// The signing key is read through the cipher, stored encrypted as a deployment would.
		settings.put("authentication.token.signing.key", EncrypterDecryptorUtil.getCipher().encrypt(SIGNING_KEY));
		context = new AnnotationConfigApplicationContext();
		// addFirst gives these settings precedence over any other property source.
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", settings));
		context.register(ContextBeanAuth.class);
		context.refresh();
	}

	@AfterAll
	static void stopContext() {
		context.close();
		tokenService.stop(0);
		// Clearing the property keeps the temporary home from reaching other test classes in the
		// same JVM.
		System.clearProperty("TIBCO_OM_HOME");
	}

	@Test
	void cipherRoundTripsAndPassesUnmarkedTextThrough() throws Exception {
		String encrypted = EncrypterDecryptorUtil.getCipher().encrypt("s3cret");
		assertTrue(encrypted.startsWith("ENC"));
		// A fresh random IV on each call makes two encryptions of the same text differ.
		assertNotEquals(encrypted, EncrypterDecryptorUtil.getCipher().encrypt("s3cret"));
		// A new cipher reads the key that the first one stored.
		assertEquals("s3cret", EncrypterDecryptorUtil.getCipher().decrypt(encrypted));
		// Text without the ENC( ) mark comes back unchanged.
		assertEquals("/opt/om/ems/channels.txt", EncrypterDecryptorUtil.getCipher().decrypt("/opt/om/ems/channels.txt"));
	}

	// First, before a decoded token sets the tenant.
	@Test
	@Order(1)
	void tokenRequestCarriesTheDefaultClientAndTenant() {
		AuthProvider authProvider = context.getBean(AuthProvider.class);
		authProvider.genAuthToken("admin", "pw");
		assertEquals("t", authProvider.getAccessToken());
		// Basic auth of client id and secret, followed by the password-grant form; the username
		// carries the default tenant after an @, which form encoding writes as %40.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("order-management-client:secret".getBytes(StandardCharsets.UTF_8))
				+ " grant_type=password&scope=read+write&username=admin%40TIBCO&password=pw", tokenRequests.get(0));
	}

	@Test
	void decodeTokenReadsClaimsAndRefusesForeignOrExpiredTokens() throws Exception {
		AuthProvider authProvider = context.getBean(AuthProvider.class);
		// JWT exp counts seconds since the epoch, hence the division.
		long now = System.currentTimeMillis() / 1000;

		authProvider.decodeToken(token(SIGNING_KEY, now + 600));
		assertEquals("ROLE_ADMIN", authProvider.getRole());
		assertEquals("ACME", authProvider.getTenantid());
		assertEquals("admin", authProvider.getUsername());

		assertThrows(RuntimeException.class, () -> authProvider.decodeToken(token("another-key", now + 600)));
		assertThrows(TokenExpireException.class, () -> authProvider.decodeToken(token(SIGNING_KEY, now - 60)));
	}

	/**
	 * Builds an HMAC-signed JWT with fixed claims for user admin, tenant ACME and role ROLE_ADMIN;
	 * only the key and the expiry vary between tests.
	 */
	static String token(String key, long exp) {
		String claims = "{\"user_name\":\"admin\",\"TENANTID\":\"ACME\",\"authorities\":[\"ROLE_ADMIN\"],\"exp\":" + exp + "}";
		return JwtHelper.encode(claims, new MacSigner(key)).getEncoded();
	}
}
