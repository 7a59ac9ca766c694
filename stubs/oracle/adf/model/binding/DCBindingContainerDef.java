// Stand-in for the data binding layer: the definition a binding container is created from.
package oracle.adf.model.binding;

import java.util.HashMap;

import oracle.adf.model.BindingContext;

/**
 * Names a binding container class and its attributes.
 */
public class DCBindingContainerDef {
    /** The class of the containers this definition creates. */
    protected String mBindingContainerClassName = DCBindingContainer.class.getName();
    private String mName;
    private boolean mViewable = true;
    private int mInitCount;

    /**
     * Creates a definition of plain binding containers; init sets its attributes.
     */
    public DCBindingContainerDef() {
    }

    /**
     * Reads "id" as the name and "viewable" (Boolean or String, default true); counts the inits.
     */
    @SuppressWarnings("rawtypes")
    public void init(HashMap initValues) {
        mName = (String)initValues.get("id");
        Object viewable = initValues.get("viewable");
        mViewable = (viewable == null) || Boolean.parseBoolean(viewable.toString());
        mInitCount++;
    }

    /**
     * @return the name read by init
     */
    public String getName() {
        return mName;
    }

    /**
     * @return whether containers of this definition start viewable
     */
    public boolean isViewable() {
        return mViewable;
    }

    int getInitCount() {
        return mInitCount;
    }

    /**
     * @return true: event routing visits a nested container only when its definition says true
     */
    public boolean hasEventMapWithDynamicEventSubscriber() {
        return true;
    }

    /**
     * Creates a container of the named class under the parent and registers it in the context;
     * the caller adds it to the parent's nested containers.
     */
    public DCBindingContainer createBindingContainer(BindingContext ctx, DCBindingContainer parent, String name) {
        DCBindingContainer container;
        try {
            container = (DCBindingContainer)Class.forName(mBindingContainerClassName).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        container.init(this, ctx, parent, name);
        ctx.register(container, true);
        return container;
    }
}
