// Stand-in for the secret-sharing library's exception of this name, which is not published; only
// its type is used here (GetBenchmark declares it).
package pt.rentelor.haslab.smhbase.exceptions;

public class InvalidNumberOfBits extends Exception {
}
