package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.ArrayList;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventProducer;

/**
 * A contextual event that crosses between a remote task flow region and its producer: the id
 * of the producer that raised it and its payload.
 */
public class RemoteContextualEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mProducerId;
    private final Object mPayload;

    /**
     * @param eventDefs the event definitions the event was dispatched for
     * @param event the event
     * @param bindingContainer the binding container the event was caught at
     * @param producerId the id of the producer that raised it
     */
    @SuppressWarnings("rawtypes")
    public RemoteContextualEvent(ArrayList eventDefs, Event event, DCBindingContainer bindingContainer,
                                 String producerId) {
        mProducerId = producerId;
        mPayload = event.getPayload();
    }

    public String getProducerId() {
        return mProducerId;
    }

    public Object getPayload() {
        return mPayload;
    }

    /**
     * Raises a remote event again on the consumer side, marked with the remote region it came from.
     */
    public static class RemoteEventProducer implements EventProducer {
        private final RemoteContextualEvent mEvent;
        private final String mRemoteRegionId;

        /**
         * @param event the remote event
         * @param remoteRegionId the id of the remote region (window and client id) it came from
         */
        public RemoteEventProducer(RemoteContextualEvent event, String remoteRegionId) {
            mEvent = event;
            mRemoteRegionId = remoteRegionId;
        }

        public String getId() {
            return mEvent.getProducerId();
        }

        public String getRemoteRegionId() {
            return mRemoteRegionId;
        }
    }
}
