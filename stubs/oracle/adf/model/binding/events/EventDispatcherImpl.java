// Stand-in for the data binding layer: events go up to the root container, then down to every container.
package oracle.adf.model.binding.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventDispatcher;
import oracle.adf.model.events.EventProducer;

/**
 * The event dispatcher of a binding container; records the events delivered to it.
 */
public class EventDispatcherImpl implements EventDispatcher {
    /** The container this dispatcher belongs to. */
    protected DCBindingContainer mBndContainer;
    private final EventNameResolver mEventNameResolver = new EventNameResolver();
    private final List<Event> mDelivered = new CopyOnWriteArrayList<Event>();

    /**
     * Creates the dispatcher of a binding container.
     */
    public EventDispatcherImpl(DCBindingContainer bindingContainer) {
        mBndContainer = bindingContainer;
    }

    /**
     * Raises a payload at once, under the producer's id.
     */
    public void queueEvent(EventProducer producer, Object payload) {
        dispatchEvent(new ArrayList<Object>(), new Event(producer, payload), producer.getId());
    }

    /**
     * Passes the event on through {@link #dispatchEventToParent}.
     */
    @SuppressWarnings("rawtypes")
    public void dispatchEvent(ArrayList eventDefs, Event event, String qualifiedProducerName) {
        dispatchEventToParent(eventDefs, event, qualifiedProducerName);
    }

    /**
     * Passes the event to the parent container, or at the root down to every container.
     */
    @SuppressWarnings("rawtypes")
    protected void dispatchEventToParent(ArrayList eventDefs, Event event, String qualifiedProducerName) {
        DCBindingContainer parent = mBndContainer.getRegionContainer();
        if (parent != null) {
            parent.getEventDispatcher().dispatchEvent(eventDefs, event,
                                                      getEventNameResolver().mapProducerName(qualifiedProducerName));
        } else {
            dispatchEventForWildCards(eventDefs, event);
        }
    }

    /**
     * Delivers the event to this container and passes it on to the nested ones that take it.
     */
    @SuppressWarnings("rawtypes")
    public void dispatchEventForWildCards(ArrayList eventDefs, Event event) {
        mDelivered.add(event);
        for (DCBindingContainer child : mBndContainer.getNestedBindingContainers()) {
            if (child.getDef() == null || child.getDef().hasEventMapWithDynamicEventSubscriber()) {
                dispatchEventToChildForWildCards(child, eventDefs, event);
            }
        }
    }

    /**
     * Passes the event down to a nested container's dispatcher.
     */
    @SuppressWarnings("rawtypes")
    protected void dispatchEventToChildForWildCards(DCBindingContainer child, ArrayList eventDefs, Event event) {
        if (child.getEventDispatcher() instanceof EventDispatcherImpl) {
            ((EventDispatcherImpl)child.getEventDispatcher()).dispatchEventForWildCards(eventDefs, event);
        }
    }

    /**
     * @return the resolver of producer name aliases
     */
    public EventNameResolver getEventNameResolver() {
        return mEventNameResolver;
    }

    /**
     * @return the events delivered to this container
     */
    public List<Event> getDeliveredEvents() {
        return mDelivered;
    }

    /**
     * Maps producer names through aliases.
     */
    public static class EventNameResolver {
        private final Map<String, String> mAliases = new ConcurrentHashMap<String, String>();

        /**
         * @return the alias of the name, or the name itself when it has none
         */
        public String mapProducerName(String name) {
            String alias = mAliases.get(name);
            return (alias == null) ? name : alias;
        }

        /**
         * Maps a producer name to another.
         */
        public void setAlias(String from, String to) {
            mAliases.put(from, to);
        }
    }
}
