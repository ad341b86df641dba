package okhttp3.complex;

import java.io.IOException;

/**
 * No attempt of a race won within its timeout.
 */
public class ComplexTimeoutException extends IOException {
    public ComplexTimeoutException(long timeout, long elapsed) {
        // Both values are in milliseconds, as in "complex timeout 3000ms, elapsed 3012ms".
        super("complex timeout " + timeout + "ms, elapsed " + elapsed + "ms");
    }
}
