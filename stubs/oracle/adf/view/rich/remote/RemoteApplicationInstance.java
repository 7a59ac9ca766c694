// Stand-in for the page UI framework: the producer application a remote region talks to. Instead of sending the request to the
// producer's URL, it runs the request's tasks in this process, with a producer session of its own.
package oracle.adf.view.rich.remote;

import java.io.Serializable;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One producer application instance of a remote region.
 */
public class RemoteApplicationInstance implements Serializable {
    private static final long serialVersionUID = 1L;
    private final URI mUri;
    private final Map<String, Object> mProducerSession = new ConcurrentHashMap<String, Object>();
    private volatile boolean mInvalidated = false;

    public RemoteApplicationInstance(URI uri) {
        mUri = uri;
    }

    /**
     * Runs the request's tasks and answers their results.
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

    public boolean isInvalidated() {
        return mInvalidated;
    }
}
