// Stand-in for the shared services layer: the named connections of the application.
package oracle.adf.share;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InvalidNameException;
import javax.naming.NamingException;

/**
 * Connections bound by name.
 */
public class ConnectionsContext {
    private final Map<String, Object> mConnections = new ConcurrentHashMap<String, Object>();

    /**
     * @return the connection bound under the name, null when there is none
     * @throws NamingException for a null or empty name
     */
    public Object lookup(String name) throws NamingException {
        if (name == null || name.isEmpty()) {
            throw new InvalidNameException("empty connection name");
        }
        return mConnections.get(name);
    }

    /**
     * Binds a connection under a name.
     */
    public void bind(String name, Object connection) {
        mConnections.put(name, connection);
    }
}
