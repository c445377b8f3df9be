package app.pending;

/**
 * Holds and returns the current Logger.
 */
public final class LoggerHolder {
    /**
     * Never null, since the field starts as the no-op logger.
     */
    public static Logger getLogger() {
        return logger;
    }
    private static final Logger noOpLogger = new NoOpLogger(null);
    
    /**
     * Volatile, so every thread reads the latest assigned logger.
     */
    private static volatile Logger logger = noOpLogger;

}
