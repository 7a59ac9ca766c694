package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.view.rich.remote.RemoteApplicationTaskHandler;

/**
 * The producer side of a remote task flow region: runs the requested task flow in a view port
 * of the producer's own controller context and answers its state.
 */
public class RemoteTaskFlowTaskHandler implements RemoteApplicationTaskHandler {
    private static final String CONTROLLER_CONTEXT_KEY = ControllerContextFwk.class.getName();

    /**
     * Starts (or finds) the view port of the request's task flow and answers its view id, parent
     * actions, data-dirty flag and whether it takes contextual events. A request without a task
     * flow id is answered with null; a failure becomes the response's remote exception.
     */
    @SuppressWarnings("unchecked")
    public Serializable handleTask(Map<String, Object> producerSession, Serializable[] args) {
        RemoteTaskFlowRequest request = (RemoteTaskFlowRequest)args[0];
        if (request.getTaskFlowId() == null) {
            return null;
        }
        try {
            ControllerContextFwk context = (ControllerContextFwk)producerSession.get(CONTROLLER_CONTEXT_KEY);
            if (context == null) {
                context = new ControllerContextFwk();
                producerSession.put(CONTROLLER_CONTEXT_KEY, context);
            }
            String clientId = request.getTaskFlowId().getFullyQualifiedName();
            ViewPortContextFwk viewPort = context.getViewPortByClientId(clientId);
            if (viewPort == null) {
                viewPort = context.createChildViewPort(clientId, request.getTaskFlowId(), (Map)request.getInputParameters());
            }
            List<ParentActionEvent> parentActions = new ArrayList<ParentActionEvent>(viewPort.getParentActionEvents());
            viewPort.clearParentActionEvents();
            return new RemoteTaskFlowResponse(viewPort.getViewId(), viewPort.isDataDirty(), parentActions,
                                              !viewPort.isEmpty(), null);
        } catch (RuntimeException e) {
            return new RemoteTaskFlowResponse(e);
        }
    }
}
