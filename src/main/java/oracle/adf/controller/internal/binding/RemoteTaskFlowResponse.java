package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import oracle.adf.controller.internal.ParentActionEvent;

/**
 * What the producer of a remote task flow answers: the view id, whether the data is dirty, the
 * parent actions to queue, the contextual events it raised and whether it takes contextual
 * events; or the exception the task flow failed with.
 */
public class RemoteTaskFlowResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mViewId;
    private final boolean mDataDirty;
    private final List<ParentActionEvent> mParentActions;
    private final boolean mNeedsCtxEvents;
    private final LinkedList<RemoteContextualEvent> mCtxEvents;
    private final Exception mRemoteException;

    /**
     * @param viewId the view id of the task flow's current view
     * @param dataDirty whether the data of the current view is dirty
     * @param parentActions the parent actions to queue at the end of the region
     * @param needsCtxEvents whether the task flow takes contextual events
     * @param ctxEvents the contextual events the producer raised, may be null
     */
    public RemoteTaskFlowResponse(String viewId, boolean dataDirty, List<ParentActionEvent> parentActions,
                                  boolean needsCtxEvents, LinkedList<RemoteContextualEvent> ctxEvents) {
        this(viewId, dataDirty, parentActions, needsCtxEvents, ctxEvents, null);
    }

    /**
     * @param remoteException the exception the task flow failed with at the producer
     */
    public RemoteTaskFlowResponse(Exception remoteException) {
        this(null, false, null, false, null, remoteException);
    }

    private RemoteTaskFlowResponse(String viewId, boolean dataDirty, List<ParentActionEvent> parentActions,
                                   boolean needsCtxEvents, LinkedList<RemoteContextualEvent> ctxEvents,
                                   Exception remoteException) {
        mViewId = viewId;
        mDataDirty = dataDirty;
        mParentActions = parentActions;
        mNeedsCtxEvents = needsCtxEvents;
        mCtxEvents = ctxEvents;
        mRemoteException = remoteException;
    }

    public String getViewId() {
        return mViewId;
    }

    public boolean isDataDirty() {
        return mDataDirty;
    }

    public List<ParentActionEvent> getParentActions() {
        return mParentActions;
    }

    public boolean needsCtxEvents() {
        return mNeedsCtxEvents;
    }

    public LinkedList<RemoteContextualEvent> getCtxEvents() {
        return mCtxEvents;
    }

    public Exception getRemoteException() {
        return mRemoteException;
    }
}
