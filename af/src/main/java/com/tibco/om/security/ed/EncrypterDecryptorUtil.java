/*
 * Encrypts text with AES-GCM under one 128-bit key per home directory, which getCipher reads from
 * the key file or first writes there. Each instance keeps that key and a SecureRandom for IVs.
 * encrypt puts a fresh 12-byte IV in front of the ciphertext and wraps the Base64 of both in the
 * ENC( ) mark; decrypt reverses exactly those steps.
 */
package com.tibco.om.security.ed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher for passwords and settings. Encrypted text reads ENC(base64 of IV and ciphertext);
 * decrypt returns text without that mark unchanged. The key lives in the home directory's
 * config/cipher.key (home: TIBCO_OM_HOME or OM_HOME) and is made there on first use.
 */
public class EncrypterDecryptorUtil {

	private static final String ALGORITHM = "AES/GCM/NoPadding";
	private static final String PREFIX = "ENC(";
	private static final String SUFFIX = ")";
	private static final int IV_LENGTH = 12;

	private final SecretKey key;
	private final SecureRandom random = new SecureRandom();

	private EncrypterDecryptorUtil(SecretKey key) {
		this.key = key;
	}

	public static synchronized EncrypterDecryptorUtil getCipher() throws GeneralSecurityException, IOException {
		// Precedence is the system property TIBCO_OM_HOME, then the system property OM_HOME, then
		// the environment variable OM_HOME.
		String home = System.getProperty("TIBCO_OM_HOME", System.getProperty("OM_HOME", System.getenv("OM_HOME")));
		if (home == null) {
			throw new IllegalStateException("Neither TIBCO_OM_HOME nor OM_HOME is set");
		}
		Path keyFile = Paths.get(home, "config", "cipher.key");
		// The config directory must already exist, because Files.write creates the file but not
		// its parent directories. synchronized keeps two callers in this JVM from both generating
		// a key here.
		if (!Files.exists(keyFile)) {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			Files.write(keyFile, Base64.getEncoder().encode(generator.generateKey().getEncoded()));
		}
		// trim accepts surrounding whitespace such as a trailing newline.
		byte[] encoded = Base64.getDecoder().decode(new String(Files.readAllBytes(keyFile), StandardCharsets.US_ASCII).trim());
		return new EncrypterDecryptorUtil(new SecretKeySpec(encoded, "AES"));
	}

	public String encrypt(String plainText) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// A 128-bit GCM tag is appended to the ciphertext: plaintext s3cret of 6 bytes gives 22
		// bytes, 34 with the IV, 48 Base64 characters, and 53 characters with the mark.
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
		byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
		System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
		return PREFIX + Base64.getEncoder().encodeToString(out) + SUFFIX;
	}

	public String decrypt(String text) throws GeneralSecurityException {
		if (text == null || !text.startsWith(PREFIX) || !text.endsWith(SUFFIX)) {
			return text;
		}
		byte[] in = Base64.getDecoder().decode(text.substring(PREFIX.length(), text.length() - SUFFIX.length()));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// The first 12 bytes are the IV and the rest is ciphertext plus tag, so a changed byte or
		// a different key makes doFinal throw AEADBadTagException.
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	public String getAlgorithm() {
		return ALGORITHM;
	}
}
