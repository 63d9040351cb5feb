/*
 * encrypt derives an encryption key and an HMAC key from pvtKey through RNCrypto and returns
 * Base64 in the JNCryptor format. decrypt instead calls Crypto.decrypt with decodeKey false, so
 * pvtKey's bytes serve directly as the AES key. Both methods return null on failure.
 */
package com.dalrobex.ws.security;

import javax.crypto.SecretKey;

public class SecurityHelper {

	public static String encrypt(String pvtKey, String valueToEnc) {
		String encryptTxt = null;
		try {
			// The same password with the two fixed salts gives the two keys, whose encoded bytes
			// are then passed on.
			SecretKey encryptionKey = RNCrypto.getCryptorEncryptionSalt(pvtKey.toCharArray());
			SecretKey hmacKey = RNCrypto.getCryptorHmacSalt(pvtKey.toCharArray());
			byte[] encryptionKeyByte = encryptionKey.getEncoded();
			byte[] hmacByte = hmacKey.getEncoded();
			encryptTxt = RNCrypto.encrypt(valueToEnc, encryptionKeyByte, hmacByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptTxt;
	}

	public static String decrypt(String pvtKey, String valueToEnc) throws Exception {
		String decryptTxt = null;
		try {
			decryptTxt = Crypto.decrypt(pvtKey, valueToEnc, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptTxt;
	}
}
