/*
 * Tests the local region model of one binding, orders, which the page activates deferred.
 * createRegion puts the page under the bindings request key and adds a label that a display name
 * reads. The region site records each outcome with its queue. Tests pair processBeginRegion with
 * processEndRegion, as render does, and check what begin sets up and end restores: the current
 * view port, the bindings entry, the backing bean scope and the region data.
 */
package oracle.adf.controller.internal.binding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import javax.faces.context.FacesContext;

import example.TaskFlowRegionExample;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.component.fragment.RegionSite;
import oracle.adf.view.rich.context.ApplicationContextManager;
import oracle.adf.view.rich.model.RegionModel;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TaskFlowRegionModelLocalTest extends RegionTestBase {
    private final List<String> mOutcomes = new ArrayList<String>();
    /**
     * Prefixes each outcome with parent or root, so tests can see which queue received it.
     */
    private final RegionSite mSite = new RegionSite() {
        public void queueParentOutcome(FacesContext context, String outcome) {
            mOutcomes.add("parent " + outcome);
        }

        public void queueRootOutcome(FacesContext context, String outcome) {
            mOutcomes.add("root " + outcome);
        }
    };
    private DCTaskFlowBinding mOrders;
    private TaskFlowRegionModelLocal mModel;

    @Before
    public void createRegion() {
        // The first test checks that begin swaps this entry for the region's container and that
        // end puts the page back.
        request.put("bindings", page);
        request.put("showLabel", "Show order");
        mOrders = binding("orders", "activation", "deferred");
        mModel = (TaskFlowRegionModelLocal)mOrders.getRegionModel();
    }

    /**
     * One render is a begin followed by an end, both with the recording site.
     */
    private void render() {
        mModel.processBeginRegion(fc, mSite);
        mModel.processEndRegion(fc, mSite);
    }

    @Test
    public void beginRegionEntersTheRegionAndEndRegionQueuesOutcomesAndRestoresThePage() {
        ControllerContextFwk controller = ControllerContextFwk.getInstanceFwk();
        // Kept to check that end makes the page's view port current again.
        String pageViewPortId = controller.getCurrentViewPortFwk().getViewPortId();
        mModel.processBeginRegion(fc, mSite);
        assertTrue(mOrders.isActive());
        assertTrue(mModel.isCurrent());
        assertEquals("/list.jsff", mModel.getViewId(fc));
        // The container's full name joins the page definition, the binding name and the view's
        // page definition with dots.
        assertEquals("pagePageDef.orders.listPageDef", ((DCBindingContainer)request.get("bindings")).getFullName());
        assertSame(mOrders, TaskFlowRegionModelLocal.getCurrentTaskFlowBinding(pageViewPortId, "pagePageDef.orders"));
        assertTrue(controller.getBackingBeanScopeProvider().getCurrentScope() != null);
        // done leaves through a parent outcome, so end hands ordersDone to the site's parent
        // queue.
        TaskFlowRegionExample.navigate("done");
        mModel.processEndRegion(fc, mSite);
        assertEquals(Arrays.asList("parent ordersDone"), mOutcomes);
        assertEquals(pageViewPortId, controller.getCurrentViewPortFwk().getViewPortId());
        assertSame(page, request.get("bindings"));
        assertNull(controller.getBackingBeanScopeProvider().getCurrentScope());
        assertNull(DCTaskFlowBinding.peekRegionData());

        // A nested binding in the list container adds its full name to the region's client ids
        // after a refresh; the TreeSet sorts them for the comparison.
        TaskFlowRegionExample.addTaskFlowBinding(mOrders.getRegionBindings().get(0), "inner", TASK_FLOW);
        page.refresh(2);
        assertEquals(Arrays.asList("pagePageDef.orders", "pagePageDef.orders.listPageDef.inner"),
                     new ArrayList<String>(new TreeSet<String>(mModel.getAllClientIds())));
    }

    @Test
    public void actionsAreTheCasesLeavingTheViewWithTheirDisplayNamesEvaluated() {
        render();
        List<String> actions = new ArrayList<String>();
        // Each action appears as outcome=displayName: exit has no display name, and show takes its
        // display name from #{requestScope.showLabel}.
        for (RegionModel.RegionAction action : mModel.getActions()) {
            actions.add(action.getOutcome() + "=" + action.getDisplayName());
        }
        assertEquals(Arrays.asList("done=Done", "exit=null", "show=Show order"), actions);
        assertEquals(new HashSet<String>(Arrays.asList("done", "exit", "show")), mModel.getCapabilities());
        // A non-string label makes getActions throw a ControllerException whose message names the
        // expression.
        request.put("showLabel", 42);
        try {
            mModel.getActions();
            fail();
        } catch (ControllerException expected) {
            assertTrue(expected.getMessage().contains("#{requestScope.showLabel}"));
        }
    }

    @Test
    public void leavingTheTaskFlowCleansUpAndRefreshAndReleaseDropTheRegion() {
        render();
        ViewPortContextFwk viewPort = viewPort(mOrders);
        // dirtyRegion and the view port's data-dirty flag each show through the model's dirty
        // checks.
        mModel.dirtyRegion();
        assertTrue(mModel.isRegionDirty());
        viewPort.setDataDirty(true);
        assertTrue(mModel.isDataDirty());
        // exit ends the task flow, which empties the view port and leaves the binding with no
        // region containers.
        navigate(mOrders, "exit");
        assertTrue(viewPort.isEmpty());
        assertTrue(mOrders.getRegionBindings().isEmpty());

        // Refreshing a region whose view port is empty releases this model and queues the view
        // port for release. The binding then hands out a new model, and using the old one throws
        // IllegalStateException.
        mModel.refresh(fc);
        assertTrue(mModel.isReleased());
        assertTrue(viewPort.isQueuedForRelease());
        TaskFlowRegionModelBase rebuilt = mOrders.getRegionModel();
        assertNotSame(mModel, rebuilt);
        try {
            mModel.getViewId(fc);
            fail();
        } catch (IllegalStateException expected) {
        }
        page.refresh(2);
        // After the page refresh and the release of the rebuilt model, no view port is found for
        // the binding.
        rebuilt.release();
        assertNull(viewPort(mOrders));
    }

    @Test
    public void refreshOfARegionRenderedEmptyLetsTheNextModelAddItsContent() {
        // #{requestScope.flow} is unset, so the first render yields an empty region.
        DCTaskFlowBinding dynamic = TaskFlowRegionExample.addTaskFlowBinding(page, "dynamic", "#{requestScope.flow}");
        TaskFlowRegionModelLocal model = (TaskFlowRegionModelLocal)dynamic.getRegionModel();
        model.processBeginRegion(fc, mSite);
        model.processEndRegion(fc, mSite);
        assertTrue(model.isEmptyRegion());
        request.put("flow", TASK_FLOW);
        // With the id now set, refresh releases the empty model, and the next model from the
        // binding starts the flow at the list view.
        model.refresh(fc);
        assertTrue(model.isReleased());
        model = (TaskFlowRegionModelLocal)dynamic.getRegionModel();
        model.processBeginRegion(fc, mSite);
        assertEquals("/list.jsff", model.getViewId(fc));
        model.processEndRegion(fc, mSite);
    }

    @Test
    public void aFailingTaskFlowIdIsNotRetriedButADifferentOneIs() {
        // #missing names no definition, so the refresh fails with ControllerException. Asking
        // again with the same id returns null instead of failing, while a different id builds a
        // view port.
        request.put("flow", "/example-flow.xml#missing");
        DCTaskFlowBinding dynamic = TaskFlowRegionExample.addTaskFlowBinding(page, "dynamic", "#{requestScope.flow}");
        TaskFlowRegionModelLocal model = (TaskFlowRegionModelLocal)dynamic.getRegionModel();
        try {
            dynamic.refresh(2);
            fail();
        } catch (ControllerException expected) {
        }
        assertNull(model.createRegionViewPortContext());
        request.put("flow", TASK_FLOW);
        assertEquals("/list.jsff", model.createRegionViewPortContext().getViewId());
    }

    @Test
    public void anEmptyRegionHasNoViewIdActionsOrCapabilities() {
        // A denied task flow leaves the region empty, with no view id, actions or capabilities.
        ADFContext.findCurrent().getSecurityContext().denyTaskFlow(TASK_FLOW);
        mModel.processBeginRegion(fc, mSite);
        assertTrue(mModel.isEmptyRegion());
        assertNull(mModel.getViewId(fc));
        assertTrue(mModel.getActions().isEmpty());
        assertTrue(mModel.getCapabilities().isEmpty());
        mModel.processEndRegion(fc, mSite);
    }

    @Test
    public void theCachedBindingContainerIsLookedUpAgainAfterItWasReleased() {
        // The container is cached between calls; once it is released, the next call finds a
        // different container that is live.
        mModel.processBeginRegion(fc, mSite);
        DCBindingContainer first = mModel.getCurrentBindingContainer();
        assertSame(first, mModel.getCurrentBindingContainer());
        first.release(0);
        DCBindingContainer second = mModel.getCurrentBindingContainer();
        mModel.processEndRegion(fc, mSite);
        assertNotSame(first, second);
        assertFalse(second.isReleased());
    }

    @Test
    public void parentActionsGoToTheirOutcomeQueueAndNeedARegionSite() {
        // Events are queued in list order, with the root flag selecting the root queue. A null
        // site is refused with IllegalArgumentException even when the list is empty.
        mModel.queueParentActions(fc, mSite, Arrays.asList(new ParentActionEvent("a", true),
                                                           new ParentActionEvent("b", false)));
        assertEquals(Arrays.asList("root a", "parent b"), mOutcomes);
        try {
            mModel.queueParentActions(fc, null, Collections.<ParentActionEvent>emptyList());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void theContextManagerSuspendsAndResumesTheRegionInTurn() {
        // Begin runs with no site. suspend makes the region not current and resume makes it
        // current again; repeating either without the other throws IllegalStateException.
        mModel.processBeginRegion(fc, null);
        ApplicationContextManager manager = ApplicationContextManager.getContextManager(fc);
        manager.suspend(fc);
        assertFalse(mModel.isCurrent());
        try {
            manager.suspend(fc);
            fail();
        } catch (IllegalStateException expected) {
        }
        manager.resume(fc);
        assertTrue(mModel.isCurrent());
        try {
            manager.resume(fc);
            fail();
        } catch (IllegalStateException expected) {
        }
        mModel.processEndRegion(fc, null);
        // End after a suspend and resume still leaves no region data.
        assertNull(DCTaskFlowBinding.peekRegionData());
    }
}
