// Stand-in for the data binding layer: a contextual event.
package oracle.adf.model.events;

/**
 * A payload raised by a producer.
 */
public class Event {
    private final EventProducer mProducer;
    private final Object mPayload;

    /**
     * Creates an event of a producer with a payload.
     */
    public Event(EventProducer producer, Object payload) {
        mProducer = producer;
        mPayload = payload;
    }

    /**
     * @return the producer that raised the event
     */
    public EventProducer getEventProducer() {
        return mProducer;
    }

    /**
     * @return the payload of the event
     */
    public Object getPayload() {
        return mPayload;
    }
}
