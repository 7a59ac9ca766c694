// Stand-in for the page UI framework: the model of a region shown from a remote producer.
package oracle.adf.view.rich.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adf.view.rich.remote.RemoteApplicationInstance;
import oracle.adf.view.rich.remote.RemoteApplicationRequest;
import oracle.adf.view.rich.remote.RemoteApplicationResponse;

/**
 * A region model whose content comes from a producer application.
 */
public abstract class RemoteRegionModel extends RegionModel {
    private static final String INSTANCE_KEY = RemoteApplicationInstance.class.getName();

    /**
     * Adds the region's tasks to a request before it is sent to the producer.
     */
    public abstract void beforeRequest(RemoteApplicationRequest request, Map<String, Object> storage);

    /**
     * Takes the producer's answer to a request.
     */
    public abstract void afterRequest(RemoteApplicationResponse response, Map<String, Object> storage);

    /**
     * @return the address of the producer
     */
    public abstract URI getURI();

    /**
     * @return true when the user's identity is sent to the producer
     */
    public abstract boolean isAuthorizationRequired();

    /**
     * @return the attributes kept for this region's producer
     */
    public abstract ConcurrentHashMap<String, Serializable> getRemoteAttributeMap();

    /**
     * @return the producer instance of this region, kept in its remote attribute map
     */
    public RemoteApplicationInstance getRemoteApplicationInstance() {
        Map<String, Serializable> attributes = getRemoteAttributeMap();
        RemoteApplicationInstance instance = (RemoteApplicationInstance)attributes.get(INSTANCE_KEY);
        if (instance == null) {
            instance = new RemoteApplicationInstance(getURI());
            attributes.put(INSTANCE_KEY, instance);
        }
        return instance;
    }
}
