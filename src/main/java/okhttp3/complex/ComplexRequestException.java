package okhttp3.complex;

import java.io.IOException;
import java.util.List;

/**
 * Every attempt of a raced request failed; the failures are kept as suppressed exceptions.
 */
public class ComplexRequestException extends IOException {
    public ComplexRequestException(List<IOException> exceptions) {
        super("all complex requests failed: " + exceptions);
        for (IOException e : exceptions) {
            // Each failure stays reachable through getSuppressed, in the list's order.
            addSuppressed(e);
        }
    }
}
