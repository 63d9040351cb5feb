/*
 * Checks Crypto's round trip with a 16-character raw key and with a key from getKey, and the text
 * that main prints. It also checks that getKeyBySalt gives the same 32-character key for the same
 * passphrase, and that a wrong or empty key throws.
 */
package com.dalrobex.ws.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dalrobex.ws.StdOut;

public class CryptoTest {

	@Test
	public void mainEncryptsAndDecrypts() {
		String out = StdOut.capture(() -> Crypto.main(new String[0]));
		assertTrue(out, out.contains("Max Length:"));
		assertTrue(out, out.contains("Encrypted:"));
		assertTrue(out, out.contains("Decrypted:Hello\n"));
	}

	@Test
	public void encryptThenDecryptGivesTextBack() throws Exception {
		String rawKey = "0123456789abcdef";
		assertEquals("Hello Delhi", Crypto.decrypt(rawKey, Crypto.encrypt(rawKey, "Hello Delhi", false), false));
		String encodedKey = Crypto.getKey();
		// The boolean passed to encrypt and decrypt must be the same; it is false with the raw
		// text key and true with the key from getKey.
		assertEquals("Hello Delhi", Crypto.decrypt(encodedKey, Crypto.encrypt(encodedKey, "Hello Delhi", true), true));
	}

	@Test
	public void keyBySaltIs32CharactersAndStable() {
		String key = Crypto.getKeyBySalt("passphrase");
		assertEquals(32, key.length());
		assertEquals(key, Crypto.getKeyBySalt("passphrase"));
		assertNotEquals(key, Crypto.getKeyBySalt("other passphrase"));
	}

	@Test(expected = Exception.class)
	public void decryptWithWrongKeyThrows() throws Exception {
		String encrypted = Crypto.encrypt("0123456789abcdef", "Hello", false);
		Crypto.decrypt("fedcba9876543210", encrypted, false);
	}

	@Test(expected = IllegalArgumentException.class)
	public void encryptWithEmptyKeyThrows() throws Exception {
		// The first call uses a valid 16-character key and must not throw, so the expected
		// IllegalArgumentException can only come from the empty key.
		Crypto.encrypt("0123456789abcdef", "Hello", false);
		Crypto.encrypt("", "Hello", false);
	}
}
