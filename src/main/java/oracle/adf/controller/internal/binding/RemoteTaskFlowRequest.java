package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;

/**
 * What a remote task flow region sends its producer: the task flow id, the input parameters and
 * the contextual events queued since the last request.
 */
public class RemoteTaskFlowRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private final TaskFlowId mTaskFlowId;
    private final Map<String, Serializable> mInputParameters;
    private final LinkedList<RemoteContextualEvent> mCtxEvents;

    /**
     * @param taskFlowId the task flow to run, null for an inactive region
     * @param inputParameters the input parameters, may be null
     * @param ctxEvents the contextual events for the producer, may be null
     */
    public RemoteTaskFlowRequest(TaskFlowId taskFlowId, Map<String, Serializable> inputParameters,
                                 LinkedList<RemoteContextualEvent> ctxEvents) {
        mTaskFlowId = taskFlowId;
        mInputParameters = inputParameters;
        mCtxEvents = ctxEvents;
    }

    public TaskFlowId getTaskFlowId() {
        return mTaskFlowId;
    }

    public Map<String, Serializable> getInputParameters() {
        return mInputParameters;
    }

    public LinkedList<RemoteContextualEvent> getCtxEvents() {
        return mCtxEvents;
    }
}
