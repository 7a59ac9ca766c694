// Stand-in for the data binding layer: routes contextual events between binding containers.
package oracle.adf.model.events;

import java.util.ArrayList;

/**
 * Queues and dispatches contextual events.
 */
public interface EventDispatcher {
    /**
     * Raises a payload of a producer.
     */
    void queueEvent(EventProducer producer, Object payload);

    /**
     * Routes an event raised under a qualified producer name.
     */
    @SuppressWarnings("rawtypes")
    void dispatchEvent(ArrayList eventDefs, Event event, String qualifiedProducerName);
}
