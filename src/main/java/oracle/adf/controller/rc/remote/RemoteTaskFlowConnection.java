package oracle.adf.controller.rc.remote;

import java.io.Serializable;
import java.net.URL;

/**
 * Connection to a producer application that runs remote task flows.
 */
public class RemoteTaskFlowConnection implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final URL mInvokeURL;
  private final boolean mInvokeAlwaysSendUserIdentity;

  /**
   * @param invokeURL the URL the producer is invoked at
   * @param invokeAlwaysSendUserIdentity whether every request sends the user identity
   */
  public RemoteTaskFlowConnection(URL invokeURL, boolean invokeAlwaysSendUserIdentity)
  {
    mInvokeURL = invokeURL;
    mInvokeAlwaysSendUserIdentity = invokeAlwaysSendUserIdentity;
  }

  /**
   * @return the URL the producer is invoked at
   */
  public URL getInvokeURL()
  {
    return mInvokeURL;
  }

  /**
   * @return whether every request sends the user identity
   */
  public boolean isInvokeAlwaysSendUserIdentity()
  {
    return mInvokeAlwaysSendUserIdentity;
  }
}
