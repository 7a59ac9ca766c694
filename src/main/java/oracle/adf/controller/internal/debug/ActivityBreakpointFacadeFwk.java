package oracle.adf.controller.internal.debug;

import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

/**
 * Signals activity breakpoints to a debugger. No debugger is attached here, so the signal is
 * only logged.
 */
public final class ActivityBreakpointFacadeFwk
{
  private static final ADFLogger LOG = LogUtils.createADFLogger(ActivityBreakpointFacadeFwk.class);

  private ActivityBreakpointFacadeFwk()
  {
  }

  /**
   * Signals the debugger that a view port reached a phase.
   * @param viewPortId the id of the view port
   * @param phaseName the name of the phase
   */
  public static void signalDebugger(String viewPortId, String phaseName)
  {
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: debugger signal for view port '" + viewPortId + "' in phase " + phaseName + ".");
    }
  }
}
