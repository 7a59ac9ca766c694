// Stand-in for the shared services layer: the context of the current request, over the FacesContext.
package oracle.adf.share;

import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.share.security.SecurityContext;

/**
 * The scopes, connections and security of the current request.
 */
public class ADFContext {
    private final FacesContext mFacesContext;

    private ADFContext(FacesContext facesContext) {
        mFacesContext = facesContext;
    }

    /**
     * @return the context of the current request
     */
    public static ADFContext findCurrent() {
        return new ADFContext(FacesContext.getCurrentInstance());
    }

    /**
     * @return the request map
     */
    public Map<String, Object> getRequestScope() {
        return mFacesContext.getExternalContext().getRequestMap();
    }

    /**
     * @return the view map of the view root
     */
    public Map<String, Object> getViewScope() {
        return mFacesContext.getViewRoot().getViewMap();
    }

    /**
     * @return the connections of the application
     */
    public ConnectionsContext getConnectionsContext() {
        return applicationObject(ConnectionsContext.class);
    }

    /**
     * @return the security of the application
     */
    public SecurityContext getSecurityContext() {
        return applicationObject(SecurityContext.class);
    }

    private <T> T applicationObject(Class<T> type) {
        Map<String, Object> application = mFacesContext.getExternalContext().getApplicationMap();
        Object value = application.get(type.getName());
        if (value == null) {
            try {
                value = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            application.put(type.getName(), value);
        }
        return type.cast(value);
    }
}
