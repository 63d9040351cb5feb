/*
 * Wraps JNCryptor's AES-256 format. Encryption and HMAC keys are derived from a password with two
 * fixed salts, then data is encrypted or decrypted with those keys, and the String variants add
 * UTF-8 and Base64. All methods share one static cryptor whose PBKDF2 iteration count is set at
 * class load. Failures are printed and returned as null instead of being thrown. getKey and
 * getKeyBySalt work as in Crypto.
 */
package com.dalrobex.ws.security;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;

public class RNCrypto {

	/**
	 * Shared by every method; its iteration count is set once in the static block and used by
	 * keyForPassword.
	 */
	private static JNCryptor cryptor = new AES256JNCryptor();
	/**
	 * Turned into bytes with the platform charset. Using this salt and hmacSalt on the same
	 * password yields two different keys.
	 */
	private static String encryptionSalt = "B@SA@!#$";
	private static String hmacSalt = "45238967";
	private static int cryptorIteration = 1000;
	static {
		Security.addProvider(new BouncyCastleProvider());
		// Runs at class initialisation, so every key derivation below uses 1000 iterations.
		cryptor.setPBKDFIterations(cryptorIteration);
	}

	public static String getKey() {
		KeyGenerator gen = null;
		String strKey = null;
		try {
			gen = KeyGenerator.getInstance("AES", "BC");
			gen.init(256);
			SecretKey keyGen = gen.generateKey();
			byte[] key = keyGen.getEncoded();
			strKey = Base64.getEncoder().encodeToString(key);
		} catch (NoSuchAlgorithmException e) {
			// Errors are only printed, so the method returns null when the algorithm or provider
			// is missing.
			System.out.println("error" + e);
		} catch (NoSuchProviderException e) {
			System.out.println("error" + e);
		}
		return strKey;
	}

	/**
	 * Same derivation as Crypto.getKeyBySalt: 32 bytes give 44 Base64 characters, cut to 32.
	 */
	public static String getKeyBySalt(String passphrase) {
		String strKey = null;
		try {
			byte[] salt = "SALT_PLACEHOLDER".getBytes();

			int iterations = 1000;
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			SecretKey tmp = factory.generateSecret(new PBEKeySpec(passphrase.toCharArray(), salt, iterations, 256));
			SecretKeySpec key = new SecretKeySpec(tmp.getEncoded(), 0, tmp.getEncoded().length, "AES");
			strKey = Base64.getEncoder().encodeToString(key.getEncoded());
			if (strKey.length() < 32) {
				strKey = StringUtils.rightPad(strKey, 32, "0");
			} else {
				strKey = strKey.substring(0, 32);
			}
		} catch (NoSuchAlgorithmException e) {
			System.out.println("error" + e);
		} catch (InvalidKeySpecException e) {
			System.out.println("error" + e);
		}
		return strKey;
	}

	/**
	 * Derives the encryption key. It must be paired with getCryptorHmacSalt on the same password,
	 * and it returns null if derivation fails.
	 */
	public static SecretKey getCryptorEncryptionSalt(char[] password) {
		SecretKey encryptionKey = null;
		try {
			encryptionKey = cryptor.keyForPassword(password, encryptionSalt.getBytes());
		} catch (CryptorException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptionKey;
	}

	/**
	 * Derives the HMAC key from the second salt; decryption needs the same pair that was used to
	 * encrypt.
	 */
	public static SecretKey getCryptorHmacSalt(char[] password) {
		SecretKey hmacKey = null;
		try {
			hmacKey = cryptor.keyForPassword(password, hmacSalt.getBytes());
		} catch (CryptorException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hmacKey;
	}

	/**
	 * Takes already derived keys, so no password step runs here. The method returns null on any
	 * failure.
	 */
	public static byte[] encrypt(byte[] valueToEnc, SecretKey encryptionKey, SecretKey hmacKey) throws Exception {
		byte[] encryptionKeyValue = null;
		try {
			encryptionKeyValue = cryptor.encryptData(valueToEnc, encryptionKey, hmacKey);
		} catch (CryptorException e) {
			System.out.println("error" + e);
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("error" + e);
			e.printStackTrace();
		}
		return encryptionKeyValue;
	}

	public static byte[] encrypt(byte[] valueToEnc, byte[] encryptionKeyBytes, byte[] hmacKeyBytes) throws Exception {
		byte[] encryptionKeyValue = null;
		try {
			// The raw bytes are wrapped unchanged, for example the getEncoded() bytes of keys from
			// the two derive methods; the label only names the algorithm.
			SecretKey encryptionKey = new SecretKeySpec(encryptionKeyBytes, 0, encryptionKeyBytes.length, "PBKDF2WithHmacSHA1");
			SecretKey hmacKey = new SecretKeySpec(hmacKeyBytes, 0, hmacKeyBytes.length, "PBKDF2WithHmacSHA1");
			encryptionKeyValue = cryptor.encryptData(valueToEnc, encryptionKey, hmacKey);
		} catch (CryptorException e) {
			System.out.println("error" + e);
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("error" + e);
			e.printStackTrace();
		}
		return encryptionKeyValue;
	}
	
	public static String encrypt(String valueToEnc, byte[] encryptionKeyBytes, byte[] hmacKeyBytes) throws Exception {
		String encryptionValue = null;
		try {
			SecretKey encryptionKey = new SecretKeySpec(encryptionKeyBytes, 0, encryptionKeyBytes.length, "PBKDF2WithHmacSHA1");
			SecretKey hmacKey = new SecretKeySpec(hmacKeyBytes, 0, hmacKeyBytes.length, "PBKDF2WithHmacSHA1");
			// The text is encoded as UTF-8 before encryption, and the result is then
			// Base64-encoded with the standard encoder.
			byte[] encryptionKeyValue = cryptor.encryptData(valueToEnc.getBytes("UTF-8"), encryptionKey, hmacKey);
			encryptionValue = encode(encryptionKeyValue);
		} catch (CryptorException e) {
			System.out.println("error" + e);
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("error" + e);
			e.printStackTrace();
		}
		return encryptionValue;
	}
	
	public static String decrypt(String valueToDec, byte[] encryptionKeyBytes, byte[] hmacKeyBytes) throws Exception {
		String decryptText = null;
		try {
			// decode returns null for input that is not valid Base64.
			byte[] decoded  = decode(valueToDec);
			SecretKey encryptionKey = new SecretKeySpec(encryptionKeyBytes, 0, encryptionKeyBytes.length, "PBKDF2WithHmacSHA1");
			SecretKey hmacKey = new SecretKeySpec(hmacKeyBytes, 0, hmacKeyBytes.length, "PBKDF2WithHmacSHA1");
			// Both keys must match the ones used to encrypt; otherwise the method returns null.
			byte[] decrypt = cryptor.decryptData(decoded, encryptionKey, hmacKey);
			decryptText = new String(decrypt, "UTF-8");
		} catch (CryptorException e) {
			System.out.println("error" + e);
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("error" + e);
			e.printStackTrace();
		}
		return decryptText;
	}

	public static byte[] decrypt(byte[] valueToDec, byte[] encryptionKeyBytes, byte[] hmacKeyBytes) throws Exception {
		byte[] decryptText = null;
		try {
			SecretKey encryptionKey = new SecretKeySpec(encryptionKeyBytes, 0, encryptionKeyBytes.length, "PBKDF2WithHmacSHA1");
			SecretKey hmacKey = new SecretKeySpec(hmacKeyBytes, 0, hmacKeyBytes.length, "PBKDF2WithHmacSHA1");
			decryptText = cryptor.decryptData(valueToDec, encryptionKey, hmacKey);
		} catch (CryptorException e) {
			System.out.println("error" + e);
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("error" + e);
			e.printStackTrace();
		}
		return decryptText;
	}

	public static byte[] decrypt(byte[] valueToDec, SecretKey encryptionKey, SecretKey hmacKey) throws Exception {
		byte[] decryptText = null;
		try {
			decryptText = cryptor.decryptData(valueToDec, encryptionKey, hmacKey);
		} catch (CryptorException e) {
			System.out.println("error" + e);
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("error" + e);
			e.printStackTrace();
		}
		return decryptText;
	}
	
	/**
	 * Standard Base64 with no line breaks; the method returns null if encoding throws.
	 */
	public static String encode(byte[] value){
		String encoded = null;
		try {
			encoded = Base64.getEncoder().encodeToString(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encoded;
	}
	
	/**
	 * The MIME decoder accepts line-broken input; an IllegalArgumentException is printed and null
	 * is returned.
	 */
	public static byte[] decode(String valueToDec){
		byte[] decode = null;
		try {
			decode = Base64.getMimeDecoder().decode(valueToDec);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return decode;
	}

	public static void main(String[] args) {
	}
}
