// Stand-in for the data binding layer: a contextual event.
package oracle.adf.model.events;

/**
 * A payload raised by a producer.
 */
public class Event {
    private final EventProducer mProducer;
    private final Object mPayload;

    public Event(EventProducer producer, Object payload) {
        mProducer = producer;
        mPayload = payload;
    }

    public EventProducer getEventProducer() {
        return mProducer;
    }

    public Object getPayload() {
        return mPayload;
    }
}
