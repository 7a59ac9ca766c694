/*
 * Tests how the task flow bindings on a page are refreshed, activated, validated and judged
 * viewable. Each test adds bindings through the base class, sets the request-scope values that the
 * bindings' EL reads, and calls page.refresh with flag 1 or 2. It then checks the view ports and
 * binding containers that result.
 */
package oracle.adf.controller.internal.binding;

import java.util.HashMap;

import example.TaskFlowRegionExample;

import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TaskFlowRegionControllerTest extends RegionTestBase {

    @Test
    public void refreshStartsNestedRegionsAndRestartsWhenAnInputParameterChanges() {
        // customer is an input parameter read from #{requestScope.customer}, so changing that
        // value between refreshes is what restarts the region.
        DCTaskFlowBinding orders = binding("orders", "customer", "#{requestScope.customer}");
        request.put("customer", "ACME");
        page.refresh(2);
        ViewPortContextFwk first = viewPort(orders);
        assertEquals("/list.jsff", first.getViewId());
        // Adding a binding inside the region's first container makes the next refresh start a
        // nested view port, whose parent is the outer view port.
        DCTaskFlowBinding inner =
            TaskFlowRegionExample.addTaskFlowBinding(orders.getRegionBindings().get(0), "inner", TASK_FLOW);
        page.refresh(2);
        // An unchanged input value keeps the same view port across refreshes.
        assertSame(first, viewPort(orders));
        assertSame(first, viewPort(inner).getParentViewPort());

        request.put("customer", "Globex");
        page.refresh(2);
        // After customer changes to Globex, the old view port is queued for release and a new one
        // carries the new value.
        assertTrue(first.isQueuedForRelease());
        assertEquals("Globex", viewPort(orders).getInputParameters().get("customer"));
    }

    @Test
    public void conditionalActivationChangesOnlyWithRefreshFlag2() {
        // Conditional activation reads the active attribute. With show true, flag 1 leaves the
        // region inactive and only flag 2 activates it. Flag 2 with show false deactivates it and
        // removes its view port.
        DCTaskFlowBinding second = binding("second", "activation", "conditional", "active", "#{requestScope.show}");
        request.put("show", Boolean.TRUE);
        page.refresh(1);
        assertFalse(second.isActive());
        page.refresh(2);
        assertTrue(second.isActive());
        assertEquals("/list.jsff", viewPort(second).getViewId());
        request.put("show", Boolean.FALSE);
        page.refresh(2);
        assertFalse(second.isActive());
        assertNull(viewPort(second));
    }

    @Test
    public void inputPageParametersAreEvaluatedOncePerView() {
        DCTaskFlowBinding orders = binding("orders");
        page.refresh(2);
        // The show view reads orderId once. A-1 survives a refresh after the value became A-2, and
        // only leaving with back and returning with show picks up A-2.
        navigate(orders, "show");
        request.put("orderId", "A-1");
        page.refresh(2);
        assertEquals("A-1", request.get("shownOrderId"));
        request.put("orderId", "A-2");
        page.refresh(2);
        assertEquals("A-1", request.get("shownOrderId"));
        navigate(orders, "back");
        page.refresh(2);
        navigate(orders, "show");
        page.refresh(2);
        assertEquals("A-2", request.get("shownOrderId"));
    }

    @Test
    public void onlyTheCurrentBindingContainerStaysViewable() {
        DCTaskFlowBinding orders = binding("orders");
        page.refresh(2);
        // The list container is the first region binding and, after show, the detail container is
        // the second; only the current one stays viewable.
        DCBindingContainer list = orders.getRegionBindings().get(0);
        navigate(orders, "show");
        page.refresh(2);
        DCBindingContainer detail = orders.getRegionBindings().get(1);
        assertFalse(list.isViewable());
        assertTrue(detail.isViewable());
    }

    @Test
    public void validateReachesTheCurrentBindingContainerOfActiveRegionsOnly() {
        // The instance initializer sets the container class, so every container built from this
        // definition is a RecordingBindingContainer. Registering it for /list.jsff makes the list
        // view use it.
        DCBindingContainerDef recording = new DCBindingContainerDef() {
            {
                mBindingContainerClassName = RecordingBindingContainer.class.getName();
            }
        };
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("id", "listPageDef");
        recording.init(values);
        BindingContext.getCurrent().putDefinitionForPage("/list.jsff", recording);
        DCTaskFlowBinding orders = binding("orders");
        DCTaskFlowBinding deferred = binding("deferred", "activation", "deferred");
        page.refresh(2);
        page.validate();
        // Exactly one validation reaches the active region's current container, while the deferred
        // region is never activated by the refresh.
        assertEquals(1, ((RecordingBindingContainer)orders.getRegionBindings().get(0)).mValidations);
        assertFalse(deferred.isActive());
    }

    @Test
    public void aRegionIsViewableWhenActiveAndShowingAView() {
        DCTaskFlowBinding orders = binding("orders");
        DCTaskFlowBinding second = binding("second", "activation", "conditional", "active", "false");
        // second is conditional with active false, so it is not viewable. After exit, orders shows
        // no view and stops being viewable too.
        TaskFlowRegionController controller = new TaskFlowRegionController();
        assertTrue(controller.isRegionViewable(new TaskFlowRegionContext(orders, 2)));
        assertFalse(controller.isRegionViewable(new TaskFlowRegionContext(second, 2)));
        navigate(orders, "exit");
        assertFalse(controller.isRegionViewable(new TaskFlowRegionContext(orders, 2)));
    }

    /**
     * Counts its validations.
     */
    public static class RecordingBindingContainer extends DCBindingContainer {
        /**
         * Counts validations; validate below replaces the parent's validation with the increment.
         */
        int mValidations;

        @Override
        public void validate() {
            mValidations++;
        }
    }
}
