// Stand-in for the page UI framework: a task a remote application request runs at the producer.
package oracle.adf.view.rich.remote;

import java.io.Serializable;
import java.util.Map;

/**
 * Runs a task at the producer and answers its result.
 */
public interface RemoteApplicationTaskHandler {
    /**
     * @param producerSession the producer's session for the consumer's region
     * @param args the task's arguments
     * @return the result of the task
     */
    Serializable handleTask(Map<String, Object> producerSession, Serializable[] args);
}
