// Stand-in for the shared services layer: a logger over java.util.logging.
package oracle.adf.share.logging;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs message keys with their parameters appended.
 */
public class ADFLogger {
    private final Logger mLogger;

    private ADFLogger(Logger logger) {
        mLogger = logger;
    }

    /**
     * @return the logger of a class
     */
    public static ADFLogger createADFLogger(Class<?> cls) {
        return new ADFLogger(Logger.getLogger(cls.getName()));
    }

    /**
     * @return true when messages of the level are logged
     */
    public boolean isLoggable(Level level) {
        return mLogger.isLoggable(level);
    }

    /**
     * @return true when fine messages are logged
     */
    public boolean isFine() {
        return isLoggable(Level.FINE);
    }

    /**
     * @return true when finest messages are logged
     */
    public boolean isFinest() {
        return isLoggable(Level.FINEST);
    }

    /**
     * Logs a message at fine.
     */
    public void fine(String msg) {
        mLogger.fine(msg);
    }

    /**
     * Logs a message at finest.
     */
    public void finest(String msg) {
        mLogger.finest(msg);
    }

    /**
     * Logs a key and its parameters at severe.
     */
    public void severe(String key, Object... params) {
        log(Level.SEVERE, key, params);
    }

    /**
     * Logs an exception at severe, as one line.
     */
    public void severe(Throwable t) {
        mLogger.severe(t.toString());
    }

    /**
     * Logs a key and its parameters at warning.
     */
    public void warning(String key, Object... params) {
        log(Level.WARNING, key, params);
    }

    /**
     * Logs a key with its parameters appended, e.g. "key [p1, p2]".
     */
    public void log(Level level, String key, Object... params) {
        if (isLoggable(level)) {
            mLogger.log(level, (params.length == 0) ? key : key + " " + Arrays.deepToString(params));
        }
    }
}
