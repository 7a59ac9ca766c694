/*
 * Base for the region tests. Before each test it builds a faces context and a page binding
 * container through TaskFlowRegionExample and keeps the request map, where tests set the values
 * that EL reads. After each test it releases the faces context. Helpers add a task flow binding
 * for TASK_FLOW, find a binding's view port and navigate inside a region.
 */
package oracle.adf.controller.internal.binding;

import java.util.Map;

import javax.faces.context.FacesContext;

import example.TaskFlowRegionExample;

import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.model.binding.DCBindingContainer;

import org.junit.After;
import org.junit.Before;

/**
 * Builds the page host, the binding context and the page as the example does.
 */
public abstract class RegionTestBase {
    protected static final String TASK_FLOW = TaskFlowRegionExample.TASK_FLOW;
    protected FacesContext fc;
    protected Map<String, Object> request;
    protected DCBindingContainer page;

    @Before
    public void setUpPage() {
        fc = TaskFlowRegionExample.createPageHost();
        request = fc.getExternalContext().getRequestMap();
        page = TaskFlowRegionExample.createPage();
    }

    @After
    public void releasePage() {
        fc.release();
    }

    protected DCTaskFlowBinding binding(String name, String... attributes) {
        // The attributes are passed on as given; tests use them as name and value pairs, such as
        // activation and deferred.
        return TaskFlowRegionExample.addTaskFlowBinding(page, name, TASK_FLOW, attributes);
    }

    protected static ViewPortContextFwk viewPort(DCTaskFlowBinding binding) {
        // The binding's full name serves as the client id, and tests read a null result as the
        // region having no view port.
        return ControllerContextFwk.getInstanceFwk().getViewPortByClientId(binding.getFullName());
    }

    /**
     * Navigates the region's task flow as an action inside the region does.
     */
    protected void navigate(DCTaskFlowBinding binding, String outcome) {
        TaskFlowRegionModelBase model = binding.getRegionModel();
        // The outcome is sent between begin and end of the region, with a null region site, so
        // that it is handled while the region is the current one.
        model.processBeginRegion(fc, null);
        TaskFlowRegionExample.navigate(outcome);
        model.processEndRegion(fc, null);
    }
}
