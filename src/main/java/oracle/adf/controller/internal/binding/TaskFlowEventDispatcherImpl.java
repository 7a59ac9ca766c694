package oracle.adf.controller.internal.binding;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.events.EventDispatcherImpl;

/**
 * The event dispatcher of task flow bindings.
 */
public class TaskFlowEventDispatcherImpl extends EventDispatcherImpl {
    /**
     * @param bindingContainer the task flow binding the dispatcher serves
     */
    public TaskFlowEventDispatcherImpl(DCBindingContainer bindingContainer) {
        super(bindingContainer);
    }
}
