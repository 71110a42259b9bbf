/*
 * Checked exception that carries only a message string.
 */
package pt.rentelor.haslab.safecloudclient.shareclient;

public class SearchEndpointException extends Exception {

	public SearchEndpointException(String string) {
		super(string);
	}

}
