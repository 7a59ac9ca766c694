package oracle.adf.controller.internal.util;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.Timer;
import oracle.adfinternal.controller.util.LogUtils;

/**
 * Evaluates EL expressions in the current FacesContext.
 */
public final class ELInterface
{
  private static final ADFLogger LOG = LogUtils.createADFLogger(ELInterface.class);
  private static final ELInterface INSTANCE = new ELInterface();

  private ELInterface()
  {
  }

  /**
   * @return the shared instance
   */
  public static ELInterface getInstance()
  {
    return INSTANCE;
  }

  /**
   * @return true when the string is an expression of the form #{...}
   */
  public boolean isExpression(String s)
  {
    return s != null && s.startsWith("#{") && s.endsWith("}");
  }

  /**
   * Evaluates an expression, timing it.
   * @param expr the expression
   * @param msg where the expression comes from, logged at finest when not null
   * @param timer times the evaluation
   * @return the value of the expression
   */
  public Object getExpression(String expr, String msg, Timer timer)
  {
    timer.start();
    try
    {
      if (msg != null)
      {
        LOG.finest("ADFc: evaluating " + expr + ": " + msg);
      }
      Object value = createValueExpression(expr).getValue(getELContext());
      timer.stop();
      return value;
    }
    finally
    {
      timer.cleanup();
    }
  }

  /**
   * Sets the value an expression points at.
   * @param expr the expression
   * @param value the value to set
   */
  public void setValue(String expr, Object value)
  {
    createValueExpression(expr).setValue(getELContext(), value);
  }

  private ValueExpression createValueExpression(String expr)
  {
    FacesContext fc = FacesContext.getCurrentInstance();
    return fc.getApplication().getExpressionFactory().createValueExpression(getELContext(), expr,
                                                                            Object.class);
  }

  private ELContext getELContext()
  {
    return FacesContext.getCurrentInstance().getELContext();
  }
}
