package oracle.adfinternal.controller.util;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.Timer;

/**
 * A timed step of the controller; when stopped it logs its elapsed time and context at fine.
 */
public class TimedEvent
{
  /**
   * The named context of an event.
   */
  public enum CONTEXT
  {
    REGION_NAME,
    REGION_EXPRESSION,
    TASKFLOW_ID,
    VIEWPORT
  }

  private final TimedEventKey mKey;
  private final ADFLogger mLogger;
  private final Timer mTimer;
  private final Map<CONTEXT, String> mNamedContext = new EnumMap<CONTEXT, String>(CONTEXT.class);
  private final List<Object> mContext = new ArrayList<Object>();

  TimedEvent(TimedEventKey key, ADFLogger logger, Timer timer)
  {
    mKey = key;
    mLogger = logger;
    mTimer = timer;
  }

  TimedEventKey getKey()
  {
    return mKey;
  }

  /**
   * @return true when the event is logged
   */
  public boolean isLogEnabled()
  {
    return mLogger.isFine();
  }

  /**
   * Adds a named value to the context.
   */
  public void addContext(CONTEXT name, String value)
  {
    mNamedContext.put(name, value);
  }

  /**
   * Adds a value to the context.
   */
  public void addContext(Object value)
  {
    mContext.add(value);
  }

  /**
   * Starts timing.
   */
  public void start()
  {
    mTimer.start();
    LogUtils.started(this);
  }

  /**
   * Stops timing and logs the event.
   */
  public void stop()
  {
    mTimer.stop();
    LogUtils.ended(this);
    if (isLogEnabled())
    {
      mLogger.fine("ADFc: " + mKey + " took " + mTimer.getElapsedNanos() / 1000 + "us " +
                   mNamedContext + mContext);
    }
  }

  /**
   * Forgets an unstopped run.
   */
  public void cleanup()
  {
    mTimer.cleanup();
    LogUtils.ended(this);
  }
}
