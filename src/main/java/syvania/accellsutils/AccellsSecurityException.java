package syvania.accellsutils;

/**
 * A security operation (key, cipher, random) failed; the cause tells which.
 */
public class AccellsSecurityException extends Exception {

    public AccellsSecurityException(Throwable cause) {
        super(cause);
    }
}
