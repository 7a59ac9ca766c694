// Stand-in for the data binding layer: the page definitions and binding containers of a session.
package oracle.adf.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.FacesContext;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;

/**
 * Holds the page definitions by view id and the created binding containers by full name.
 */
public class BindingContext {
    private final Map<String, DCBindingContainerDef> mPageDefinitions = new ConcurrentHashMap<String, DCBindingContainerDef>();
    private final Map<String, DCBindingContainer> mContainers = new ConcurrentHashMap<String, DCBindingContainer>();

    /**
     * @return the binding context of the session (session map key "data"), created on first use
     */
    public static BindingContext getCurrent() {
        Map<String, Object> session = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
        BindingContext context = (BindingContext)session.get("data");
        if (context == null) {
            context = new BindingContext();
            session.put("data", context);
        }
        return context;
    }

    /**
     * Sets the page definition of a view id.
     */
    public void putDefinitionForPage(String viewId, DCBindingContainerDef def) {
        mPageDefinitions.put(viewId, def);
    }

    /**
     * @return the page definition of a view id, null when there is none
     */
    public DCBindingContainerDef findDefinitionForPage(String viewId) {
        return (viewId == null) ? null : mPageDefinitions.get(viewId);
    }

    /**
     * @return the live binding container with the full name, null when there is none
     */
    public DCBindingContainer findBindingContainer(String fullName) {
        return mContainers.get(fullName);
    }

    /**
     * Registers a container (live) or unregisters it; called by containers when created and released.
     */
    public void register(DCBindingContainer container, boolean live) {
        if (live) {
            mContainers.put(container.getFullName(), container);
        } else {
            mContainers.remove(container.getFullName(), container);
        }
    }
}
