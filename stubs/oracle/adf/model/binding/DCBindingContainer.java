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
    private boolean mReleased = false;
    private RegionController mRegionController;
    private EventDispatcher mEventDispatcher = new EventDispatcherImpl(this);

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

    public String getName() {
        return mName;
    }

    public String getFullName() {
        return mFullName;
    }

    public DCBindingContainerDef getDef() {
        return mDef;
    }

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

    public boolean isViewable() {
        return mViewable;
    }

    public void setViewable(boolean viewable) {
        mViewable = viewable;
    }

    public boolean isReleased() {
        return mReleased;
    }

    /**
     * Releases the nested containers and this one, which leaves its parent.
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

    public RegionController getRegionController() {
        return mRegionController;
    }

    public void setRegionController(RegionController regionController) {
        mRegionController = regionController;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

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
