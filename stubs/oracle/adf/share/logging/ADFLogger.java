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

    public boolean isLoggable(Level level) {
        return mLogger.isLoggable(level);
    }

    public boolean isFine() {
        return isLoggable(Level.FINE);
    }

    public boolean isFinest() {
        return isLoggable(Level.FINEST);
    }

    public void fine(String msg) {
        mLogger.fine(msg);
    }

    public void finest(String msg) {
        mLogger.finest(msg);
    }

    public void severe(String key, Object... params) {
        log(Level.SEVERE, key, params);
    }

    public void severe(Throwable t) {
        mLogger.severe(t.toString());
    }

    public void warning(String key, Object... params) {
        log(Level.WARNING, key, params);
    }

    /**
     * Logs a key with its parameters appended.
     */
    public void log(Level level, String key, Object... params) {
        if (isLoggable(level)) {
            mLogger.log(level, (params.length == 0) ? key : key + " " + Arrays.deepToString(params));
        }
    }
}
