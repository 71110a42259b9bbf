/*
 * Decrypts byte arrays with the AES/CBC/PKCS5Padding cipher that EncryptionService.doFinal builds,
 * under the key and IV given at construction. Ciphertext made by an EncryptionService with equal
 * arrays comes back as its plaintext.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Reverses {@link EncryptionService} under the same key and IV.
 */
public class DecryptionService {

	private final byte[] key;
	private final byte[] initVector;

	public DecryptionService(byte[] key, byte[] initVector) {
		this.key = key;
		this.initVector = initVector;
	}

	public byte[] decipher(byte[] ciphertext) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		// A wrong key or IV usually fails the padding check with BadPaddingException, and input
		// whose length is not a multiple of 16 gives IllegalBlockSizeException.
		return EncryptionService.doFinal(Cipher.DECRYPT_MODE, key, initVector, ciphertext);
	}
}
