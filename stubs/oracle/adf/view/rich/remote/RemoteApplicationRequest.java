// Stand-in for the page UI framework: a request to a producer application, made of tasks.
package oracle.adf.view.rich.remote;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tasks to run at the producer, by task id.
 */
public class RemoteApplicationRequest {
    private final Map<String, Class<? extends RemoteApplicationTaskHandler>> mHandlers =
        new LinkedHashMap<String, Class<? extends RemoteApplicationTaskHandler>>();
    private final Map<String, Serializable[]> mArgs = new LinkedHashMap<String, Serializable[]>();

    /**
     * Creates a request without tasks.
     */
    public RemoteApplicationRequest() {
    }

    /**
     * Adds a task: a handler class and its arguments.
     * @return the id of the task
     */
    public String addTask(Class<? extends RemoteApplicationTaskHandler> handler, Serializable[] args) {
        String taskId = "task" + mHandlers.size();
        mHandlers.put(taskId, handler);
        mArgs.put(taskId, args);
        return taskId;
    }

    Map<String, Class<? extends RemoteApplicationTaskHandler>> getHandlers() {
        return mHandlers;
    }

    Serializable[] getArgs(String taskId) {
        return mArgs.get(taskId);
    }
}
