package oracle.adf.controller.internal;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;
import oracle.adf.controller.internal.metadata.xml.TaskFlowDefinitionXmlImpl;
import oracle.adf.controller.resource.ExceptionKey;

import org.w3c.dom.Document;

/**
 * The controller of one user session: its view ports, starting with the root view port of the
 * page, the current view port and the backing bean scopes.
 */
public class ControllerContextFwk
{
  private static final String SESSION_KEY = ControllerContextFwk.class.getName();

  private final Map<String, ViewPortContextFwk> mViewPorts = new LinkedHashMap<String, ViewPortContextFwk>();
  private final Map<String, Document> mDocuments = new HashMap<String, Document>();
  private final BackingBeanScopeProvider mBackingBeanScopeProvider = new BackingBeanScopeProvider();
  private String mCurrentViewPortId;
  private int mViewPortCount = 0;

  /**
   * Creates a controller context with a root view port, which is current.
   */
  public ControllerContextFwk()
  {
    ViewPortContextFwk root = new ViewPortContextFwk(this, nextViewPortId(), null, null, null, null);
    mViewPorts.put(root.getViewPortId(), root);
    mCurrentViewPortId = root.getViewPortId();
  }

  /**
   * @return the controller context of the current session, created on first use
   */
  public static ControllerContextFwk getInstanceFwk()
  {
    Map<String, Object> sessionMap = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
    ControllerContextFwk context = (ControllerContextFwk)sessionMap.get(SESSION_KEY);
    if (context == null)
    {
      context = new ControllerContextFwk();
      sessionMap.put(SESSION_KEY, context);
    }
    return context;
  }

  /**
   * @return the current view port, null when it was released
   */
  public ViewPortContextFwk getCurrentViewPortFwk()
  {
    return mViewPorts.get(mCurrentViewPortId);
  }

  /**
   * Makes a view port current.
   */
  public void setCurrentViewPort(String viewPortId)
  {
    mCurrentViewPortId = viewPortId;
  }

  /**
   * @return the view port with the id, null when there is none
   */
  public ViewPortContextFwk getViewPortFwk(String viewPortId)
  {
    return mViewPorts.get(viewPortId);
  }

  /**
   * @return the view port of a region client id, null when there is none
   */
  public ViewPortContextFwk getViewPortByClientId(String clientId)
  {
    for (ViewPortContextFwk viewPort : mViewPorts.values())
    {
      if (clientId.equals(viewPort.getClientId()))
      {
        return viewPort;
      }
    }
    return null;
  }

  /**
   * Creates a view port for a region as a child of the current view port. It starts at the task
   * flow's default activity.
   * @param clientId the client id of the region
   * @param taskFlowId the task flow to run
   * @param inParams the input parameters of the task flow
   * @return the new view port
   * @throws ControllerException when the task flow's document or definition cannot be found
   */
  public ViewPortContextFwk createChildViewPort(String clientId, TaskFlowId taskFlowId,
                                                Map<String, Object> inParams)
  {
    TaskFlowDefinition definition = getTaskFlowDefinition(taskFlowId);
    ViewPortContextFwk viewPort =
      new ViewPortContextFwk(this, nextViewPortId(), clientId, getCurrentViewPortFwk(), definition, inParams);
    mViewPorts.put(viewPort.getViewPortId(), viewPort);
    return viewPort;
  }

  /**
   * Marks a view port and its children as queued for release and drops them.
   */
  public void releaseViewPort(String viewPortId)
  {
    ViewPortContextFwk viewPort = mViewPorts.remove(viewPortId);
    if (viewPort != null)
    {
      viewPort.setQueuedForRelease();
      for (ViewPortContextFwk child : getChildViewPorts(viewPort))
      {
        releaseViewPort(child.getViewPortId());
      }
    }
  }

  /**
   * @return the backing bean scopes of this session
   */
  public BackingBeanScopeProvider getBackingBeanScopeProvider()
  {
    return mBackingBeanScopeProvider;
  }

  /**
   * @return true during the render response phase
   */
  public boolean isRenderResponsePhase()
  {
    return PhaseId.RENDER_RESPONSE.equals(FacesContext.getCurrentInstance().getCurrentPhaseId());
  }

  /**
   * @return true once prepare render has completed, which is in the render response phase
   */
  public boolean isPrepareRenderCompleted()
  {
    return isRenderResponsePhase();
  }

  /**
   * @return true when the session was invalidated during this request
   */
  public boolean isSessionInvalidatedDuringRequest()
  {
    return FacesContext.getCurrentInstance().getExternalContext().getSession(false) == null;
  }

  List<ViewPortContextFwk> getChildViewPorts(ViewPortContextFwk parent)
  {
    List<ViewPortContextFwk> children = new ArrayList<ViewPortContextFwk>();
    for (ViewPortContextFwk viewPort : mViewPorts.values())
    {
      if (viewPort.getParentViewPort() == parent)
      {
        children.add(viewPort);
      }
    }
    return children;
  }

  private String nextViewPortId()
  {
    return "vp" + mViewPortCount++;
  }

  /**
   * Reads each task flow document once, through the external context.
   */
  private TaskFlowDefinition getTaskFlowDefinition(TaskFlowId taskFlowId)
  {
    String documentName = taskFlowId.getDocumentName();
    if (!mDocuments.containsKey(documentName))
    {
      mDocuments.put(documentName, readDocument(taskFlowId));
    }
    Document document = mDocuments.get(documentName);
    TaskFlowDefinition definition =
      (document == null) ? null : TaskFlowDefinitionXmlImpl.parse(taskFlowId, document);
    if (definition == null)
    {
      throw new ControllerException(ExceptionKey.TASK_FLOW_DEFINITION_NOT_FOUND, null,
                                    new Object[] { taskFlowId });
    }
    return definition;
  }

  private Document readDocument(TaskFlowId taskFlowId)
  {
    if (taskFlowId.getDocumentName() == null)
    {
      return null;
    }
    InputStream in =
      FacesContext.getCurrentInstance().getExternalContext().getResourceAsStream(taskFlowId.getDocumentName());
    if (in == null)
    {
      return null;
    }
    try
    {
      try
      {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
      }
      finally
      {
        in.close();
      }
    }
    catch (Exception e)
    {
      throw new ControllerException(ExceptionKey.TASK_FLOW_DEFINITION_NOT_FOUND, e,
                                    new Object[] { taskFlowId });
    }
  }

  /**
   * A stack of backing bean scopes, one map per region full name.
   */
  public static class BackingBeanScopeProvider
  {
    private final Map<String, Map<String, Object>> mScopes = new HashMap<String, Map<String, Object>>();
    private final Deque<Map<String, Object>> mStack = new ArrayDeque<Map<String, Object>>();

    /**
     * Makes the scope of a region current.
     * @param name the full name of the region
     */
    public void begin(String name)
    {
      if (!mScopes.containsKey(name))
      {
        mScopes.put(name, new HashMap<String, Object>());
      }
      mStack.push(mScopes.get(name));
    }

    /**
     * Makes the previous scope current again.
     */
    public void end()
    {
      mStack.pop();
    }

    /**
     * @return the current scope, null outside of every region
     */
    public Map<String, Object> getCurrentScope()
    {
      return mStack.peek();
    }
  }
}
