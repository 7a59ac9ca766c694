// Stand-in for the page UI framework: the answer of a producer application.
package oracle.adf.view.rich.remote;

import java.io.Serializable;
import java.util.Map;

/**
 * The results of a request's tasks, by task id.
 */
public class RemoteApplicationResponse {
    private final Map<String, Serializable> mResults;

    public RemoteApplicationResponse(Map<String, Serializable> results) {
        mResults = results;
    }

    public Object getTaskResult(String taskId) {
        return mResults.get(taskId);
    }
}
