/*
 * Standalone round-trip check of EncryptionService and DecryptionService. It prints a sample
 * string and its bytes, then the key and IV as bytes and as text. It encrypts the string, decrypts
 * the ciphertext with a separate DecryptionService built from the same key and IV, and prints the
 * recovered bytes and text for comparison with the input by eye.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class TestCripto {
	// DUMMY KEY. TESTS ONLY
	private static final byte[] key = new byte[16];

	private static final byte[] initVector = new byte[16];

	public static void main(String args[]) throws NoSuchAlgorithmException,
			NoSuchPaddingException {

		try {
			String plaintext = "This is the plaintext.";

			System.out.println("<plaintext>" + plaintext + "</plaintext>");
			System.out.println("bytes <plaintext>" + Arrays.toString(plaintext.getBytes()) + "</plaintext>");

			System.out
					.println("initVector (bytes): " + Arrays.toString(initVector));
			System.out.println("initVector (string): " + new String(initVector));
			
			System.out.println("key (bytes): " + Arrays.toString(key));
			System.out.println("key (string): " + new String(key));

			EncryptionService encryptionService = new EncryptionService(key, initVector);
			
			

			// The string is encoded here and decoded later with the platform default charset, so
			// the printed text matches only when both steps use the same JVM default.
			byte[] ciphertext = encryptionService.cipher(plaintext.getBytes());

			System.out.println("<ciphertext>" + Arrays.toString(ciphertext) + "</ciphertext>");
			
			DecryptionService decryptionService = new DecryptionService(key,initVector);
			
			byte[] retrievedPlaintext = decryptionService.decipher(ciphertext);
			System.out.println("retrieved bytes <plaintext>" + Arrays.toString(retrievedPlaintext) + "</plaintext>");
			String reconstitutedRetrievedPlaintext = new String(retrievedPlaintext);
			System.out.println("<plaintext>" + reconstitutedRetrievedPlaintext + "</plaintext>");

		} catch (InvalidKeyException e) {
			// Crypto and IO failures are printed and main then ends normally;
			// NoSuchAlgorithmException and NoSuchPaddingException are not caught here and
			// propagate out of main.
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}

	}
}
