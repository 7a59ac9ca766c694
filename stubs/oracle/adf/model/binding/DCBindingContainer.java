// Stand-in for the data binding layer: a binding container and its nested containers.
package oracle.adf.model.binding;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.adf.model.BindingContext;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.RegionController;
import oracle.adf.model.binding.events.EventDispatcherImpl;
import oracle.adf.model.events.EventDispatcher;

/**
 * The bindings of a page, or of a region inside one.
 */
public class DCBindingContainer implements RegionBinding {
    private final List<DCBindingContainer> mNested = new CopyOnWriteArrayList<DCBindingContainer>();
    private DCBindingContainerDef mDef;
    private BindingContext mBindingContext;
    private DCBindingContainer mRegionContainer;
    private String mName;
    private String mFullName;
    private int mDefInitCount;
    private boolean mViewable = true;
    private boolean mReleased;
    private RegionController mRegionController;
    private EventDispatcher mEventDispatcher = new EventDispatcherImpl(this);

    /**
     * Creates an empty container; its definition sets it up.
     */
    public DCBindingContainer() {
    }

    void init(DCBindingContainerDef def, BindingContext ctx, DCBindingContainer parent, String name) {
        mDef = def;
        mDefInitCount = def.getInitCount();
        mBindingContext = ctx;
        mRegionContainer = parent;
        mName = name;
        mFullName = (parent == null) ? name : parent.getFullName() + "." + name;
        mViewable = def.isViewable();
    }

    /**
     * @return the name of the container
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the name qualified by the full names of the containers above
     */
    public String getFullName() {
        return mFullName;
    }

    /**
     * @return the definition this container was created from
     */
    public DCBindingContainerDef getDef() {
        return mDef;
    }

    /**
     * @return the binding context this container is registered in
     */
    public BindingContext getBindingContext() {
        return mBindingContext;
    }

    /**
     * @return the container this one was created under, null at the top
     */
    public DCBindingContainer getRegionContainer() {
        return mRegionContainer;
    }

    /**
     * @return a copy of the nested containers
     */
    public List<DCBindingContainer> getNestedBindingContainers() {
        return new ArrayList<DCBindingContainer>(mNested);
    }

    /**
     * Adds a nested container.
     */
    public void addNestedBindingContainer(DCBindingContainer container) {
        mNested.add(container);
    }

    /**
     * @return the nested container with the name, null when there is none
     */
    public DCBindingContainer findExecutableBinding(String name) {
        for (DCBindingContainer container : mNested) {
            if (container.getName().equals(name)) {
                return container;
            }
        }
        return null;
    }

    /**
     * @return true when the container may be shown
     */
    public boolean isViewable() {
        return mViewable;
    }

    /**
     * Sets whether the container may be shown.
     */
    public void setViewable(boolean viewable) {
        mViewable = viewable;
    }

    /**
     * @return true once the container was released
     */
    public boolean isReleased() {
        return mReleased;
    }

    /**
     * Releases the nested containers and this one, which leaves its parent and the binding context.
     */
    public void release(int flags) {
        for (DCBindingContainer container : mNested) {
            container.release(flags);
        }
        if (mRegionContainer != null) {
            mRegionContainer.mNested.remove(this);
        }
        mBindingContext.register(this, false);
        mReleased = true;
    }

    /**
     * @return true when the definition was initialized again after this container was created
     */
    public boolean hasDefinitionBeenUpdated() {
        return mDef.getInitCount() != mDefInitCount;
    }

    /**
     * @return the controller of this container's region, null when none was set
     */
    public RegionController getRegionController() {
        return mRegionController;
    }

    /**
     * Sets the controller of this container's region.
     */
    public void setRegionController(RegionController regionController) {
        mRegionController = regionController;
    }

    /**
     * @return the dispatcher of the contextual events of this container
     */
    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    /**
     * Replaces the dispatcher of the contextual events of this container.
     */
    public void setEventDispatcher(EventDispatcher eventDispatcher) {
        mEventDispatcher = eventDispatcher;
    }

    /**
     * Refreshes the nested containers.
     */
    public void refresh(int refreshFlag) {
        for (DCBindingContainer container : mNested) {
            container.refresh(refreshFlag);
        }
    }

    /**
     * Validates the nested containers.
     */
    public void validate() {
        for (DCBindingContainer container : mNested) {
            container.validate();
        }
    }
}
