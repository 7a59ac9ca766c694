// Stand-in for the data binding layer: routes contextual events between binding containers.
package oracle.adf.model.events;

import java.util.ArrayList;

/**
 * Queues and dispatches contextual events.
 */
public interface EventDispatcher {
    void queueEvent(EventProducer producer, Object payload);

    @SuppressWarnings("rawtypes")
    void dispatchEvent(ArrayList eventDefs, Event event, String qualifiedProducerName);
}
