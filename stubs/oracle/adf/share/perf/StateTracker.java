// Stand-in for the shared services layer: tracks the current state of a named metric.
package oracle.adf.share.perf;

/**
 * Holds the last state it was updated with.
 */
public class StateTracker {
    private final String mName;
    private volatile String mState;

    /**
     * Creates a tracker with a name.
     */
    public StateTracker(String name) {
        mName = name;
    }

    /**
     * Sets the current state.
     */
    public void update(String state) {
        mState = state;
    }
}
