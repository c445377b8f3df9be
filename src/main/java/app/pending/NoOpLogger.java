package app.pending;

/**
 * A Logger that drops every message.
 */
final class NoOpLogger implements Logger {
    NoOpLogger(Object unused) {
    }

    public void d(String message) {
    }

    public void v(String message) {
    }
}
