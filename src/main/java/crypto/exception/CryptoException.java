/*
 * Unchecked exception for crypto failures, built from a message, a cause, or both.
 */
package crypto.exception;

public class CryptoException extends RuntimeException {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable t) {
        super(message, t);
    }

    public CryptoException(Throwable t) {
        super(t);
    }
}
