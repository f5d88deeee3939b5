package com.Norlatec.Framework;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of short texts. The key is derived from the application's package name, so
 * what one phone encrypts another phone with the same application decrypts. The result is Base64
 * text holding the random IV followed by the cipher text.
 */
public class Crypto {
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String Encrypt(Context a_context, String a_value) throws GeneralSecurityException {
		byte[] _iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(_iv);
		Cipher _cipher = Cipher.getInstance(TRANSFORMATION);
		_cipher.init(Cipher.ENCRYPT_MODE, key(a_context), new GCMParameterSpec(TAG_BITS, _iv));
		byte[] _encrypted = _cipher.doFinal(a_value.getBytes(UTF8));
		byte[] _result = Arrays.copyOf(_iv, IV_LENGTH + _encrypted.length);
		System.arraycopy(_encrypted, 0, _result, IV_LENGTH, _encrypted.length);
		return Base64.encodeToString(_result, Base64.NO_WRAP);
	}

	/**
	 * Throws when the value is not something Encrypt produced with the same key.
	 */
	public static String Decrypt(Context a_context, String a_value) throws GeneralSecurityException {
		byte[] _data = Base64.decode(a_value, Base64.NO_WRAP);
		if (_data.length <= IV_LENGTH)
			throw new GeneralSecurityException("Encrypted value too short");
		Cipher _cipher = Cipher.getInstance(TRANSFORMATION);
		_cipher.init(Cipher.DECRYPT_MODE, key(a_context), new GCMParameterSpec(TAG_BITS, _data, 0, IV_LENGTH));
		return new String(_cipher.doFinal(_data, IV_LENGTH, _data.length - IV_LENGTH), UTF8);
	}

	private static SecretKeySpec key(Context a_context) throws GeneralSecurityException {
		byte[] _hash = MessageDigest.getInstance("SHA-256").digest(a_context.getPackageName().getBytes(UTF8));
		return new SecretKeySpec(_hash, 0, 16, "AES");
	}
}
