// Stand-in for the data binding layer: what raises contextual events.
package oracle.adf.model.events;

/**
 * Raises contextual events under an id.
 */
public interface EventProducer {
    /**
     * @return the id of the producer
     */
    String getId();
}
