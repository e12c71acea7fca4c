/*
 * Encrypts strings to Base64 text and decrypts such text back, always with one fixed AES key built
 * from the byte array. Each call builds a fresh key and Cipher, so calls share no state. decrypt
 * undoes encrypt by Base64-decoding before it deciphers.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

// 加/解密
@SuppressLint({"NewApi", "TrulyRandom"})
class AESencrp {
	private static final String ALGO = "AES";
	// Sixteen bytes, so the key is used as an AES-128 key.
	private static final byte[] keyValue = new byte[] { 'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C',
			'E', 'H', 'O', 'L', 'D', 'E', 'R', '!' };

	public static String decrypt(String encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Key key = generateKey();
		Cipher c = Cipher.getInstance(ALGO);
		c.init(Cipher.DECRYPT_MODE, key);
		// Reverses the last step of encrypt by turning Base64 text back into cipher bytes. Strings
		// and bytes use the platform default charset in both directions.
		byte[] decodedValue = Base64.decode(encrypted.getBytes(), Base64.DEFAULT);
		byte[] decValue = c.doFinal(decodedValue);
		return new String(decValue);
	}

	@SuppressLint("TrulyRandom")
	public static String encrypt(String data) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Key key = generateKey();
		Cipher c = Cipher.getInstance(ALGO);
		c.init(Cipher.ENCRYPT_MODE, key);
		byte[] encVal = c.doFinal(data.getBytes());
		return Base64.encodeToString(encVal, Base64.DEFAULT);
	}

	private static Key generateKey() {
		return new SecretKeySpec(keyValue, ALGO);
	}
}
