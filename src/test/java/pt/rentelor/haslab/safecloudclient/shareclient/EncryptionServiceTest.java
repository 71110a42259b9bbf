/*
 * Checks that encryption changes the bytes, that a fixed key and IV give identical ciphertext on
 * repeated calls, and that DecryptionService returns the plaintext.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class EncryptionServiceTest {

	private static final byte[] key = new byte[16];
	private static final byte[] initVector = new byte[16];

	@Test
	public void roundTripGivesThePlaintextAndTheSameCiphertextTwice() throws Exception {
		byte[] plaintext = "This is the plaintext.".getBytes();
		byte[] ciphertext = new EncryptionService(key, initVector).cipher(plaintext);

		assertFalse(Arrays.equals(plaintext, ciphertext));
		// Fresh instances built from equal arrays must agree, because matching encrypted values by
		// equality depends on this.
		assertArrayEquals(ciphertext, new EncryptionService(key, initVector).cipher(plaintext));
		assertArrayEquals(plaintext, new DecryptionService(key, initVector).decipher(ciphertext));
	}
}
