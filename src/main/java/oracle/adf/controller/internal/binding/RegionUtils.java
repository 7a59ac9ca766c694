package oracle.adf.controller.internal.binding;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.internal.metadata.PageParameter;
import oracle.adf.controller.internal.util.ELInterface;
import oracle.adf.model.BindingContext;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.share.perf.Timer;

/**
 * Helpers of the task flow region classes.
 */
public final class RegionUtils {
    private RegionUtils() {
    }

    /**
     * @return the value of an expression, or the value itself when it is not an expression
     */
    static Object evaluate(String value) {
        ELInterface el = ELInterface.getInstance();
        return el.isExpression(value) ? el.getExpression(value, null, new Timer(value)) : value;
    }

    /**
     * @return the task flow id of the binding, its expression evaluated
     */
    public static TaskFlowId getTaskFlowId(DCTaskFlowBinding binding) {
        Object value = evaluate(((DCTaskFlowBindingDef)binding.getDef()).getTaskFlowId());
        if (value instanceof TaskFlowId) {
            return (TaskFlowId)value;
        }
        return (value == null) ? null : TaskFlowId.parse(value.toString());
    }

    /**
     * @return the input parameter values of the binding, their expressions evaluated; null when
     * the binding has no input parameters
     */
    public static Map<String, Object> getInputParameterValues(DCTaskFlowBinding binding) {
        Map<String, String> parameters = ((DCTaskFlowBindingDef)binding.getDef()).getParameters();
        if (parameters.isEmpty()) {
            return null;
        }
        Map<String, Object> values = new HashMap<String, Object>();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            values.put(parameter.getKey(), evaluate(parameter.getValue()));
        }
        return values;
    }

    /**
     * @return the name of the remote connection of the definition, its expression evaluated
     */
    public static String getRemoteConnectionName(DCTaskFlowBinding binding, DCTaskFlowBindingDef def) {
        Object value = evaluate(def.getRemoteConnectionName());
        return (value == null) ? null : value.toString();
    }

    /**
     * Evaluates the input page parameters of the view port's current view: each from-value is read
     * and set on its to-value.
     */
    public static void evaluateInputParameter(ViewPortContextFwk viewPort) {
        if (viewPort.isEmpty()) {
            return;
        }
        String activityId = viewPort.getViewActivityId().getLocalActivityId();
        for (PageParameter parameter : viewPort.getTaskFlowDefinition().getInputPageParameters(activityId)) {
            ELInterface.getInstance().setValue(parameter.getToValue(), evaluate(parameter.getFromValue()));
        }
    }

    /**
     * @return the binding container of the current view's page, created once as a nested container
     * of the task flow binding; null when the page has no definition
     */
    public static DCBindingContainer getCurrentBindingContainer(DCTaskFlowBinding binding) {
        BindingContext bindingContext = binding.getBindingContext();
        DCBindingContainerDef def = bindingContext.findDefinitionForPage(getViewId());
        if (def == null) {
            return null;
        }
        StringBuffer name = new StringBuffer(def.getName());
        sanitizeBindingName(name);
        DCBindingContainer bindings = binding.findExecutableBinding(name.toString());
        if (bindings == null) {
            bindings = def.createBindingContainer(bindingContext, binding, name.toString());
            binding.addNestedBindingContainer(bindings);
        }
        return bindings;
    }

    /**
     * @return the view id of the current view port
     */
    public static String getViewId() {
        return ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk().getViewId();
    }

    /**
     * Points the "bindings" EL variable at the given bindings.
     * @return the bindings it pointed at before
     */
    public static RegionBinding setBindingELVariable(Map<String, Object> requestMap, RegionBinding bindings) {
        return (RegionBinding)requestMap.put("bindings", bindings);
    }

    /**
     * @return the task flow binding with the full name, null when there is none
     */
    public static DCTaskFlowBinding getTaskFlowBindingFromName(String fullName) {
        DCBindingContainer bindings = BindingContext.getCurrent().findBindingContainer(fullName);
        return (bindings instanceof DCTaskFlowBinding) ? (DCTaskFlowBinding)bindings : null;
    }

    /**
     * Replaces every character that may not stand in a binding name by '_'.
     */
    public static void sanitizeBindingName(StringBuffer name) {
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_') {
                name.setCharAt(i, '_');
            }
        }
    }

    /**
     * @return the binding and the containers it is nested in, outermost first, for logging
     */
    public static String getRegionHierarchyString(DCTaskFlowBinding binding, boolean includeTaskFlowIds,
                                                  boolean includeViewIds) {
        StringBuilder text = new StringBuilder();
        for (DCBindingContainer bindings = binding; bindings != null; bindings = bindings.getRegionContainer()) {
            StringBuilder entry = new StringBuilder(bindings.getFullName());
            if (bindings instanceof DCTaskFlowBinding && includeTaskFlowIds) {
                entry.append(" taskFlowId=").append(((DCTaskFlowBinding)bindings).getDebugValue());
            }
            if (bindings instanceof DCTaskFlowBinding && includeViewIds) {
                ViewPortContextFwk viewPort =
                    ControllerContextFwk.getInstanceFwk().getViewPortByClientId(bindings.getFullName());
                entry.append(" viewId=").append((viewPort == null) ? null : viewPort.getViewId());
            }
            text.insert(0, (text.length() == 0) ? entry : entry.append(" > "));
        }
        return text.toString();
    }
}
