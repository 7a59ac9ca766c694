// Stand-in for the page UI framework: the answer of a producer application.
package oracle.adf.view.rich.remote;

import java.io.Serializable;
import java.util.Map;

/**
 * The results of a request's tasks, by task id.
 */
public class RemoteApplicationResponse {
    private final Map<String, Serializable> mResults;

    /**
     * Creates a response of task results by task id.
     */
    public RemoteApplicationResponse(Map<String, Serializable> results) {
        mResults = results;
    }

    /**
     * @return the result of a task, null when there is none
     */
    public Object getTaskResult(String taskId) {
        return mResults.get(taskId);
    }
}
