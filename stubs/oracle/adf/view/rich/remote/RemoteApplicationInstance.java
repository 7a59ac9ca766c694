// Stand-in for the page UI framework: a producer application, run in this process instead of at its URL.
package oracle.adf.view.rich.remote;

import java.io.Serializable;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One producer application instance of a remote region: runs a request's tasks in this process,
 * with a producer session of its own.
 */
public class RemoteApplicationInstance implements Serializable {
    private static final long serialVersionUID = 1L;
    private final URI mUri;
    private final Map<String, Object> mProducerSession = new ConcurrentHashMap<String, Object>();
    private volatile boolean mInvalidated = false;

    /**
     * Creates the instance of the producer at a URI.
     */
    public RemoteApplicationInstance(URI uri) {
        mUri = uri;
    }

    /**
     * Runs each task of the request with a new handler and answers the results by task id.
     * @throws IllegalStateException once the instance was invalidated
     */
    public RemoteApplicationResponse execute(RemoteApplicationRequest request) {
        if (mInvalidated) {
            throw new IllegalStateException("The remote application instance at " + mUri + " was invalidated.");
        }
        Map<String, Serializable> results = new HashMap<String, Serializable>();
        for (Map.Entry<String, Class<? extends RemoteApplicationTaskHandler>> task : request.getHandlers().entrySet()) {
            try {
                RemoteApplicationTaskHandler handler = task.getValue().newInstance();
                results.put(task.getKey(), handler.handleTask(mProducerSession, request.getArgs(task.getKey())));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return new RemoteApplicationResponse(results);
    }

    /**
     * Ends the producer session.
     */
    public void invalidate() {
        mInvalidated = true;
        mProducerSession.clear();
    }

    /**
     * @return true once the instance was invalidated
     */
    public boolean isInvalidated() {
        return mInvalidated;
    }
}
