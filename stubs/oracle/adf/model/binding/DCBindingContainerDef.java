// Stand-in for the data binding layer: the definition a binding container is created from.
package oracle.adf.model.binding;

import java.util.HashMap;

import oracle.adf.model.BindingContext;

/**
 * Names a binding container class and its attributes.
 */
public class DCBindingContainerDef {
    protected String mBindingContainerClassName = DCBindingContainer.class.getName();
    private String mName;
    private boolean mViewable = true;
    private int mInitCount = 0;

    public DCBindingContainerDef() {
    }

    /**
     * Reads "id" as the name and "viewable" (Boolean or String, default true).
     */
    @SuppressWarnings("rawtypes")
    public void init(HashMap initValues) {
        mName = (String)initValues.get("id");
        Object viewable = initValues.get("viewable");
        mViewable = (viewable == null) || Boolean.parseBoolean(viewable.toString());
        mInitCount++;
    }

    public String getName() {
        return mName;
    }

    public boolean isViewable() {
        return mViewable;
    }

    int getInitCount() {
        return mInitCount;
    }

    /**
     * @return true: every container takes wildcard events unless its definition says otherwise
     */
    public boolean hasEventMapWithDynamicEventSubscriber() {
        return true;
    }

    /**
     * Creates a container of the named class, nested under the parent (not added to its list).
     */
    public DCBindingContainer createBindingContainer(BindingContext ctx, DCBindingContainer parent, String name) {
        DCBindingContainer container;
        try {
            container = (DCBindingContainer)Class.forName(mBindingContainerClassName).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        container.init(this, ctx, parent, name);
        ctx.register(container, true);
        return container;
    }
}
