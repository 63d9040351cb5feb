/*
 * AES helpers built on the Bouncy Castle provider. getKey makes a random 256-bit key as Base64,
 * and getKeyBySalt derives a 32-character key string from a passphrase with PBKDF2. encrypt and
 * decrypt run AES in ECB mode with PKCS7 padding, producing or reading Base64 text. The decodeKey
 * flag picks how the key string becomes key bytes: Base64-decoded through getKey(String), or used
 * as raw bytes through generateKey.
 */
package com.dalrobex.ws.security;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Crypto {
	/**
	 * Also passed as the algorithm name of the SecretKeySpec in both private key builders.
	 */
	private static final String ALGORITHM = "AES/ECB/PKCS7Padding";
	static {
		// Registers the provider once at class load so that the "BC" lookups below resolve.
		Security.addProvider(new BouncyCastleProvider());
	}

	public static String getKey() {
		KeyGenerator gen = null;
		String strKey = null;
		try {
			gen = KeyGenerator.getInstance("AES", "BC");
			// 256 bits is 32 bytes, which encode to 44 Base64 characters. The method returns null
			// if the algorithm or provider is missing.
			gen.init(256);
			SecretKey keyGen = gen.generateKey();
			byte[] key = keyGen.getEncoded();
			strKey = Base64.getEncoder().encodeToString(key);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return strKey;
	}

	public static String getKeyBySalt(String passphrase) {
		try {
			// The salt is fixed, so the same passphrase always yields the same key string.
			byte[] salt = "SALT_PLACEHOLDER".getBytes();

			int iterations = 1000;
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// 1000 iterations with a 256-bit output gives 32 bytes, or 44 Base64 characters, so
			// the else branch keeps the first 32. Right-padding with "0" applies only to a shorter
			// result. The 32 ASCII characters become a 32-byte key when passed to encrypt or
			// decrypt with decodeKey false.
			SecretKey tmp = factory.generateSecret(new PBEKeySpec(passphrase.toCharArray(), salt, iterations, 256));
			SecretKeySpec key = new SecretKeySpec(tmp.getEncoded(), 0, tmp.getEncoded().length, "AES");
			String strKey = Base64.getEncoder().encodeToString(key.getEncoded());
			if (strKey.length() < 32) {
				strKey = StringUtils.rightPad(strKey, 32, "0");
			} else {
				strKey = strKey.substring(0, 32);
			}
			return strKey;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encrypt(String strKey, String valueToEnc, boolean decodeKey) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		Key key = null;
		// With true, strKey must be Base64 of the raw key, as getKey() returns. With false, the
		// string's bytes in the platform charset are the key, so they must number 16, 24 or 32,
		// for example the 32-character string from getKeyBySalt.
		if (decodeKey) {
			key = Crypto.getKey(strKey);
		} else {
			key = Crypto.generateKey(strKey);
		}
		Cipher c = Cipher.getInstance(ALGORITHM, "BC");
		c.init(Cipher.ENCRYPT_MODE, key);
		byte[] encValue = c.doFinal(valueToEnc.getBytes("UTF-8"));
		String encryptedValue = Base64.getEncoder().encodeToString(encValue);

		return encryptedValue;
	}

	public static String decrypt(String strKey, String encryptedValue, boolean decodeKey) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		Key key = null;
		if (decodeKey) {
			key = Crypto.getKey(strKey);
		} else {
			key = Crypto.generateKey(strKey);
		}
		Cipher c = Cipher.getInstance(ALGORITHM, "BC");
		c.init(Cipher.DECRYPT_MODE, key);
		// The MIME decoder accepts line-broken input. doFinal then throws if the key or padding
		// does not match, and the exception reaches the caller.
		byte[] decodedValue = Base64.getMimeDecoder().decode(encryptedValue);
		byte[] decValue = c.doFinal(decodedValue);
		String decryptedValue = new String(decValue, "UTF-8");
		return decryptedValue;
	}

	/**
	 * Uses the string's platform-charset bytes as the key without decoding.
	 */
	private static Key generateKey(String strKey) throws Exception {

		Key key = new SecretKeySpec(strKey.getBytes(), ALGORITHM);
		return key;
	}

	/**
	 * Base64-decodes the string, tolerating line breaks, and uses the result as the key bytes.
	 */
	private static Key getKey(String strKey) throws Exception {
		byte[] keyValue = Base64.getMimeDecoder().decode(strKey);
		Key key = new SecretKeySpec(keyValue, ALGORITHM);
		return key;
	}

	public static void main(String[] args) {
		try {
			int maxKeyLen = Cipher.getMaxAllowedKeyLength("AES");
			System.out.println("Max Length:" + maxKeyLen);
			String strKey = Crypto.getKeyBySalt(Crypto.getKey());
			strKey = Crypto.getKey();
			// Only this last assignment is used: 32 ASCII characters give a 32-byte key, and
			// "Hello" is encrypted and decrypted back.
			strKey = "12345678901234561234567890123456";
			String valueToEnc = "Hello";
			String encryptedValue = Crypto.encrypt(strKey, valueToEnc, false);
			System.out.println("Encrypted:" + encryptedValue);
			String decryptedValue = Crypto.decrypt(strKey, encryptedValue, false);
			System.out.println("Decrypted:" + decryptedValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
