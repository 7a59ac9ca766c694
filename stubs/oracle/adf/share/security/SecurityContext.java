// Stand-in for the shared services layer: every task flow may be viewed unless the host denies it.
package oracle.adf.share.security;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Grants the viewing of task flows.
 */
public class SecurityContext {
    private final Set<String> mDenied = ConcurrentHashMap.newKeySet();

    /**
     * @return true unless the task flow was denied
     */
    public boolean isTaskFlowViewable(String taskFlowName) {
        return !mDenied.contains(taskFlowName);
    }

    /**
     * Denies the viewing of a task flow.
     */
    public void denyTaskFlow(String taskFlowName) {
        mDenied.add(taskFlowName);
    }
}
