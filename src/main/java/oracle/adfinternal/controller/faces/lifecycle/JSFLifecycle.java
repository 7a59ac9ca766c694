package oracle.adfinternal.controller.faces.lifecycle;

import javax.faces.event.PhaseId;

/**
 * The JSF lifecycle phases as the controller names them.
 */
public final class JSFLifecycle
{
  /**
   * The ordinal of the render response phase.
   */
  public static final int JSF_RENDER_RESPONSE_ID = PhaseId.RENDER_RESPONSE.getOrdinal();

  private JSFLifecycle()
  {
  }

  /**
   * @return the name of the phase with the given ordinal
   */
  public static String getPhaseName(int phaseId)
  {
    return PhaseId.VALUES.get(phaseId).toString();
  }
}
