package pt.rentelor.haslab.safecloudclient.shareclient;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding under a fixed key and IV: the same plaintext always gives the
 * same ciphertext, so encrypted values can be matched by equality.
 */
public class EncryptionService {

	/**
	 * The caller's arrays are kept by reference, not copied, so later changes to them change every
	 * following cipher call.
	 */
	private final byte[] key;
	private final byte[] initVector;

	public EncryptionService(byte[] key, byte[] initVector) {
		this.key = key;
		this.initVector = initVector;
	}

	public byte[] cipher(byte[] plaintext) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		return doFinal(Cipher.ENCRYPT_MODE, key, initVector, plaintext);
	}

	/**
	 * A new Cipher is built on every call, so no cipher state is shared between calls or threads.
	 * The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws. Padding always adds
	 * 1 to 16 bytes: 22 plaintext bytes give 32, and 16 give 32.
	 */
	static byte[] doFinal(int mode, byte[] key, byte[] initVector, byte[] input)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(initVector));
		return cipher.doFinal(input);
	}
}
