/*
 * Tests the region model that runs its task flow on a remote producer. bindConnections binds the
 * connection producer, and remote builds a binding on it. roundTrip drives one exchange:
 * beforeRequest adds a task to a CapturingRequest, and the response either comes from the model's
 * remote application instance or is built from a given result under the task id. afterRequest then
 * reads that response. Tests check what was sent and how the model reflects the answer.
 */
package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.RemoteTaskFlowException;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.rc.remote.RemoteTaskFlowConnection;
import oracle.adf.model.binding.events.EventDispatcherImpl;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventProducer;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.component.fragment.RegionSite;
import oracle.adf.view.rich.remote.RemoteApplicationInstance;
import oracle.adf.view.rich.remote.RemoteApplicationRequest;
import oracle.adf.view.rich.remote.RemoteApplicationResponse;
import oracle.adf.view.rich.remote.RemoteApplicationTaskHandler;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TaskFlowRegionModelRemoteConsumerTest extends RegionTestBase {
    /**
     * Shared by beforeRequest and afterRequest within a round trip and across the round trips of
     * one test.
     */
    private final Map<String, Object> mStorage = new HashMap<String, Object>();

    @Before
    public void bindConnections() throws Exception {
        ADFContext.findCurrent().getConnectionsContext().bind("producer",
            new RemoteTaskFlowConnection(new URL("http://localhost:7101/producer"), true));
    }

    private TaskFlowRegionModelRemoteConsumer remote(String name, String... attributes) {
        // remoteConnection producer comes first, and any further attributes follow as name and
        // value pairs.
        List<String> values = new ArrayList<String>(Arrays.asList("remoteConnection", "producer"));
        values.addAll(Arrays.asList(attributes));
        return (TaskFlowRegionModelRemoteConsumer)binding(name, values.toArray(new String[0])).getRegionModel();
    }

    /**
     * Sends a request and answers it with the given result, or with the stand-in producer's when null.
     */
    private RemoteTaskFlowRequest roundTrip(TaskFlowRegionModelRemoteConsumer model, Serializable result) {
        CapturingRequest request = new CapturingRequest();
        model.beforeRequest(request, mStorage);
        // A null result lets the model's own instance execute the request; otherwise the result
        // answers the captured task id.
        RemoteApplicationResponse response = (result == null) ? model.getRemoteApplicationInstance().execute(request) :
            new RemoteApplicationResponse(Collections.singletonMap(request.mTaskId, result));
        model.afterRequest(response, mStorage);
        return request.mRemoteRequest;
    }

    @Test
    public void theProducerRunsTheTaskFlowAndReleaseInvalidatesIt() {
        TaskFlowRegionModelRemoteConsumer model = remote("remote", "customer", "ACME");
        RemoteTaskFlowRequest sent = roundTrip(model, null);
        // The request carries the binding's task flow id and inputs. The URI is the invoke URL
        // with a trailing slash, and the connection's true flag makes authorization required.
        assertEquals(TASK_FLOW, sent.getTaskFlowId().getFullyQualifiedName());
        assertEquals("ACME", sent.getInputParameters().get("customer"));
        assertEquals("/list.jsff", model.getViewId(fc));
        assertFalse(model.isDataDirty());
        assertEquals("http://localhost:7101/producer/", model.getURI().toString());
        assertTrue(model.isAuthorizationRequired());
        RemoteApplicationInstance instance = model.getRemoteApplicationInstance();
        // Releasing the model invalidates its remote application instance.
        model.release();
        assertTrue(instance.isInvalidated());
    }

    @Test
    public void connectionErrorsAreReported() throws Exception {
        ADFContext.findCurrent().getConnectionsContext().bind("wrong", "not a connection");
        ADFContext.findCurrent().getConnectionsContext().bind("noUrl", new RemoteTaskFlowConnection(null, false));
        // Each case pairs a connection name with part of the expected message: an unset EL value,
        // an unbound name, a binding of the wrong type, and a connection with a null URL. getURI
        // throws ControllerException for each.
        String[][] cases = { { "#{requestScope.none}", "No remote task flow connection" },
                             { "unknown", "unknown was not found" },
                             { "wrong", "wrong is not a " + RemoteTaskFlowConnection.class.getName() },
                             { "noUrl", "noUrl has no invoke URL" } };
        for (String[] c : cases) {
            TaskFlowRegionModelRemoteConsumer model =
                (TaskFlowRegionModelRemoteConsumer)binding(c[0], "remoteConnection", c[0]).getRegionModel();
            try {
                model.getURI();
                fail(c[0]);
            } catch (ControllerException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(c[1]));
            }
        }
    }

    @Test
    public void aNonSerializableInputParameterIsRefused() {
        // A plain Object is not serializable, so beforeRequest refuses it with a message that
        // names the parameter and the producer URL.
        request.put("order", new Object());
        try {
            remote("remote", "order", "#{requestScope.order}").beforeRequest(new RemoteApplicationRequest(), mStorage);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("order") &&
                       expected.getMessage().contains("http://localhost:7101/producer/"));
        }
    }

    @Test
    public void producerExceptionsAreRethrownAndParentActionsQueued() {
        TaskFlowRegionModelRemoteConsumer model = remote("remote");
        IllegalStateException runtime = new IllegalStateException("producer failed");
        try {
            // The producer's runtime exception is rethrown as the same object, while a checked one
            // becomes the cause of a RemoteTaskFlowException.
            roundTrip(model, new RemoteTaskFlowResponse(runtime));
            fail();
        } catch (IllegalStateException expected) {
            assertSame(runtime, expected);
        }
        Exception checked = new Exception("checked");
        try {
            roundTrip(model, new RemoteTaskFlowResponse(checked));
            fail();
        } catch (RemoteTaskFlowException expected) {
            assertSame(checked, expected.getCause());
        }
        // After this answer, end hands the site up to the parent queue and top to the root queue,
        // in order. The view is /detail.jsff and the data is dirty.
        roundTrip(model, new RemoteTaskFlowResponse("/detail.jsff", true,
                                                    Arrays.asList(new ParentActionEvent("up", false),
                                                                  new ParentActionEvent("top", true)), false, null));
        final List<String> outcomes = new ArrayList<String>();
        model.processBeginRegion(fc, null);
        model.processEndRegion(fc, new RegionSite() {
            public void queueParentOutcome(FacesContext context, String outcome) {
                outcomes.add("parent " + outcome);
            }

            public void queueRootOutcome(FacesContext context, String outcome) {
                outcomes.add("root " + outcome);
            }
        });
        assertEquals(Arrays.asList("parent up", "root top"), outcomes);
        assertTrue(model.isDataDirty());
        assertEquals("/detail.jsff", model.getViewId(fc));
    }

    @Test
    public void producerEventsAreDispatchedOnceAndPageEventsQueuedForTheProducer() {
        TaskFlowRegionModelRemoteConsumer model = remote("remote");
        roundTrip(model, null);
        // A page event marks the region dirty and queues a refresh, and the next request carries
        // it to the producer.
        page.getEventDispatcher().queueEvent(producer("pageProducer"), "from the page");
        assertTrue(model.isRegionDirty() && model.isRefreshQueued());
        LinkedList<RemoteContextualEvent> producerEvents = new LinkedList<RemoteContextualEvent>();
        // The producer's event arrives in the response and is delivered last on the page
        // dispatcher.
        producerEvents.add(new RemoteContextualEvent(new ArrayList<Object>(),
                                                     new Event(producer("remoteProducer"), "from the producer"),
                                                     null, "remoteProducer"));
        RemoteTaskFlowRequest sent = roundTrip(model, new RemoteTaskFlowResponse("/list.jsff", false, null, true,
                                                                                 producerEvents));
        assertEquals("from the page", sent.getCtxEvents().getFirst().getPayload());
        List<Event> delivered = ((EventDispatcherImpl)page.getEventDispatcher()).getDeliveredEvents();
        assertEquals("from the producer", delivered.get(delivered.size() - 1).getPayload());
        // The page event is sent once, so the following request carries no contextual events.
        assertNull(roundTrip(model, null).getCtxEvents());
    }

    @Test
    public void eachRegionHasItsOwnRemoteAttributeMapInTheWindow() {
        TaskFlowRegionModelRemoteConsumer first = remote("first");
        TaskFlowRegionModelRemoteConsumer second = remote("second");
        // Repeated calls return the same map and different regions get different maps. The maps
        // sit in the session keyed by w0_ plus the binding's full name.
        assertSame(first.getRemoteAttributeMap(), first.getRemoteAttributeMap());
        assertNotSame(first.getRemoteAttributeMap(), second.getRemoteAttributeMap());
        Map<?, ?> maps = (Map<?, ?>)fc.getExternalContext().getSessionMap().get("oracle.adf.controller.remoteAppInstances");
        assertTrue(maps.containsKey("w0_pagePageDef.first"));
    }

    private static EventProducer producer(final String id) {
        // Producers differ only by id.
        return new EventProducer() {
            public String getId() {
                return id;
            }
        };
    }

    /**
     * Keeps the task the region model adds.
     */
    private static class CapturingRequest extends RemoteApplicationRequest {
        String mTaskId;
        RemoteTaskFlowRequest mRemoteRequest;

        @Override
        public String addTask(Class<? extends RemoteApplicationTaskHandler> handler, Serializable[] args) {
            // The first argument is the task flow request. The id that super returns is kept, so
            // that a response can be keyed by it.
            mRemoteRequest = (RemoteTaskFlowRequest)args[0];
            return mTaskId = super.addTask(handler, args);
        }
    }
}
