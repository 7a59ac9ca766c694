/*
 * Pairs a task flow id with its input parameter map, both set once in the constructor. The getters
 * return the map and id exactly as passed, without copying. The class is serializable, and its
 * wildcard map type accepts maps of any value type.
 */
package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;

/**
 * Holds the task flow id and the input parameters a task flow region starts with.
 */
public class TaskFlowRegionInitialConditions implements Serializable {
      
    private static final long serialVersionUID = 1L;

    private Map<String, ? extends Object> mInputParameters;
    private TaskFlowId mTaskFlowId;    
    
    public TaskFlowRegionInitialConditions(TaskFlowId taskFlowId, Map<String, ? extends Object> params){
      this.mTaskFlowId = taskFlowId;
      this.mInputParameters = params;
    }

    public Map<String,? extends Object> getInputParameters() {
      return mInputParameters; 
    }

    public TaskFlowId getTaskFlowId() {
      return mTaskFlowId;
    }
    
}
