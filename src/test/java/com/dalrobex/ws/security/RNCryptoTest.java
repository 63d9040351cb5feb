/*
 * Checks that SecurityHelper, Crypto and RNCrypto read each other's output. SecurityHelper.encrypt
 * text decrypts with keys from RNCrypto's getCryptorEncryptionSalt and getCryptorHmacSalt, and
 * SecurityHelper.decrypt reads Crypto.encrypt text. The byte[] and SecretKey forms of encrypt and
 * decrypt also read each other. Further checks cover single-line encoding, key lengths, and that a
 * wrong key gives null.
 */
package com.dalrobex.ws.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import javax.crypto.SecretKey;

import org.junit.Test;

public class RNCryptoTest {

	@Test
	public void securityHelperEncryptIsReadWithCryptorKeys() throws Exception {
		String pvtKey = RNCrypto.getKey();
		String encrypted = SecurityHelper.encrypt(pvtKey, "LOGIN_NUMBER");
		// Both keys are derived from the same password text, with getEncoded giving the raw bytes
		// that the byte[] form of decrypt takes.
		byte[] encryptionKey = RNCrypto.getCryptorEncryptionSalt(pvtKey.toCharArray()).getEncoded();
		byte[] hmacKey = RNCrypto.getCryptorHmacSalt(pvtKey.toCharArray()).getEncoded();
		assertEquals(3, Base64.getDecoder().decode(encrypted)[0]);
		assertEquals("LOGIN_NUMBER", RNCrypto.decrypt(encrypted, encryptionKey, hmacKey));
	}

	@Test
	public void securityHelperDecryptReadsCryptoEncrypt() throws Exception {
		// A 32-character key here, unlike the 16-character raw key used in CryptoTest.
		String pvtKey = "12345678901234561234567890123456";
		assertEquals("PASSWORD", SecurityHelper.decrypt(pvtKey, Crypto.encrypt(pvtKey, "PASSWORD", false)));
	}

	@Test
	public void byteAndSecretKeyVariantsReadEachOther() throws Exception {
		SecretKey encryptionKey = RNCrypto.getCryptorEncryptionSalt("secret".toCharArray());
		SecretKey hmacKey = RNCrypto.getCryptorHmacSalt("secret".toCharArray());
		byte[] plain = "booking K7QX2M".getBytes("UTF-8");
		byte[] withSecretKeys = RNCrypto.encrypt(plain, encryptionKey, hmacKey);
		assertArrayEquals(plain, RNCrypto.decrypt(withSecretKeys, encryptionKey.getEncoded(), hmacKey.getEncoded()));
		byte[] withBytes = RNCrypto.encrypt(plain, encryptionKey.getEncoded(), hmacKey.getEncoded());
		assertArrayEquals(plain, RNCrypto.decrypt(withBytes, encryptionKey, hmacKey));
	}

	@Test
	public void encodeHasNoLineBreaksAndDecodeReadsIt() {
		byte[] value = new byte[120];
		for (int i = 0; i < value.length; i++) {
			value[i] = (byte) i;
		}
		// 120 bytes give 160 Base64 characters (120 / 3 × 4), past the 76-character MIME line
		// length, so the check shows that no line break is added.
		String encoded = RNCrypto.encode(value);
		assertFalse(encoded.contains("\n"));
		assertArrayEquals(value, RNCrypto.decode(encoded));
		// A CRLF after 76 characters mimics MIME-wrapped text, and decode must skip it and still
		// return the same 120 bytes.
		assertArrayEquals(value, RNCrypto.decode(encoded.substring(0, 76) + "\r\n" + encoded.substring(76)));
	}

	@Test
	public void keysHaveTheirLengths() {
		// The key from getKey must decode to 32 bytes, which is a 44-character Base64 string.
		assertEquals(32, Base64.getDecoder().decode(RNCrypto.getKey()).length);
		assertEquals(32, RNCrypto.getKeyBySalt("passphrase").length());
		assertEquals(RNCrypto.getKeyBySalt("passphrase"), RNCrypto.getKeyBySalt("passphrase"));
	}

	@Test
	public void decryptWithWrongKeyGivesNull() throws Exception {
		String encrypted = SecurityHelper.encrypt("right key", "PASSWORD");
		byte[] encryptionKey = RNCrypto.getCryptorEncryptionSalt("wrong key".toCharArray()).getEncoded();
		byte[] hmacKey = RNCrypto.getCryptorHmacSalt("wrong key".toCharArray()).getEncoded();
		// Unlike Crypto.decrypt, which is expected to throw on a wrong key, this decrypt is
		// expected to return null.
		assertNull(RNCrypto.decrypt(encrypted, encryptionKey, hmacKey));
	}
}
