package app.pending;

/**
 * A debug log that LoggerHolder hands out.
 */
public interface Logger {
    void d(String message);

    void v(String message);
}
