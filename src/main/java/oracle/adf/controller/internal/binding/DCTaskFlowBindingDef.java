package oracle.adf.controller.internal.binding;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.model.binding.DCBindingContainerDef;

/**
 * Definition of a task flow binding: the task flow id, its input parameters, how the binding is
 * activated and, for a remote task flow, the name of the producer connection. Values may be EL.
 */
public class DCTaskFlowBindingDef extends DCBindingContainerDef {
    /** The binding is active at once. */
    public static final String ACTIVATION_IMMEDIATE = "immediate";
    /** The binding is activated when its region is first begun. */
    public static final String ACTIVATION_DEFERRED = "deferred";
    /** The binding is activated and deactivated by its active expression. */
    public static final String ACTIVATION_CONDITIONAL = "conditional";

    private String mTaskFlowId;
    private Map<String, String> mParameters = Collections.emptyMap();
    private String mActivation = ACTIVATION_IMMEDIATE;
    private String mActive;
    private String mRemoteConnectionName;

    public DCTaskFlowBindingDef() {
        mBindingContainerClassName = DCTaskFlowBinding.class.getName();
    }

    /**
     * Reads "taskFlowId", "parameters" (a map of name to value), "activation", "active" and
     * "remoteConnection".
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void init(HashMap initValues) {
        super.init(initValues);
        mTaskFlowId = (String)initValues.get("taskFlowId");
        if (initValues.get("parameters") != null) {
            mParameters = new LinkedHashMap<String, String>((Map<String, String>)initValues.get("parameters"));
        }
        if (initValues.get("activation") != null) {
            mActivation = (String)initValues.get("activation");
        }
        mActive = (String)initValues.get("active");
        mRemoteConnectionName = (String)initValues.get("remoteConnection");
    }

    /**
     * @return the task flow id as "document#id", or an expression
     */
    public String getTaskFlowId() {
        return mTaskFlowId;
    }

    /**
     * @return the input parameters by name; values may be expressions
     */
    public Map<String, String> getParameters() {
        return mParameters;
    }

    /**
     * @return one of the ACTIVATION_ constants
     */
    public String getActivation() {
        return mActivation;
    }

    /**
     * @return the active expression of a conditionally activated binding
     */
    public String getActive() {
        return mActive;
    }

    /**
     * @return the name of the remote task flow connection, or an expression; null for a local
     * task flow
     */
    public String getRemoteConnectionName() {
        return mRemoteConnectionName;
    }
}
