// Stand-in for the shared services layer: a named timer.
package oracle.adf.share.perf;

/**
 * Adds up the time between start and stop.
 */
public class Timer {
    private final String mName;
    private long mStart = -1;
    private long mElapsed;

    /**
     * Creates a timer with a name.
     */
    public Timer(String name) {
        mName = name;
    }

    /**
     * Starts a run.
     */
    public void start() {
        mStart = System.nanoTime();
    }

    /**
     * Adds the time since start; does nothing when no run was started.
     */
    public void stop() {
        if (mStart >= 0) {
            mElapsed += System.nanoTime() - mStart;
            mStart = -1;
        }
    }

    /**
     * Forgets a started run that was not stopped.
     */
    public void cleanup() {
        mStart = -1;
    }

    /**
     * @return the time added up by the stopped runs, in nanoseconds
     */
    public long getElapsedNanos() {
        return mElapsed;
    }

    /**
     * @return the name of the timer
     */
    public String getName() {
        return mName;
    }
}
