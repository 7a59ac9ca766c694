// Stand-in for the shared services layer: tracks the current state of a named metric.
package oracle.adf.share.perf;

/**
 * Holds the last state it was updated with.
 */
public class StateTracker {
    private final String mName;
    private volatile String mState;

    public StateTracker(String name) {
        mName = name;
    }

    public void update(String state) {
        mState = state;
    }
}
