package oracle.adfinternal.controller.util;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.StateTracker;
import oracle.adf.share.perf.Timer;
import oracle.adfinternal.controller.metrics.ControllerMetricDef;
import oracle.adfinternal.controller.metrics.ControllerTimerDef;

/**
 * Creates the loggers, timers and timed events of the controller.
 */
public final class LogUtils
{
  /**
   * The timed events started on this thread and not yet stopped, per key, last started on top.
   */
  private static final ThreadLocal<Map<TimedEventKey, Deque<TimedEvent>>> CURRENT_EVENTS =
    new ThreadLocal<Map<TimedEventKey, Deque<TimedEvent>>>()
    {
      @Override
      protected Map<TimedEventKey, Deque<TimedEvent>> initialValue()
      {
        return new EnumMap<TimedEventKey, Deque<TimedEvent>>(TimedEventKey.class);
      }
    };

  private LogUtils()
  {
  }

  /**
   * @return the logger of a class
   */
  public static ADFLogger createADFLogger(Class<?> cls)
  {
    return ADFLogger.createADFLogger(cls);
  }

  /**
   * @return a timed event for the key with a timer of its own
   */
  public static TimedEvent createTimedEvent(TimedEventKey key, ADFLogger logger)
  {
    return new TimedEvent(key, logger, new Timer(key.name()));
  }

  /**
   * @return a timed event for the key, timed by the given timer, with the given context
   */
  public static TimedEvent createTimedEvent(TimedEventKey key, ADFLogger logger, Timer timer,
                                            Object[] context)
  {
    TimedEvent event = new TimedEvent(key, logger, timer);
    for (Object value : context)
    {
      event.addContext(value);
    }
    return event;
  }

  /**
   * @return a timer for the definition
   */
  public static Timer getTimer(ControllerTimerDef def)
  {
    return new Timer(def.name());
  }

  /**
   * @return a timer for the definition and the given names
   */
  public static Timer getTimer(ControllerTimerDef def, String[] names)
  {
    return new Timer(def.name() + Arrays.toString(names));
  }

  /**
   * @return a state tracker for the metric and the given names
   */
  public static StateTracker getStateTracker(ControllerMetricDef def, String[] names)
  {
    return new StateTracker(def.name() + Arrays.toString(names));
  }

  /**
   * Stops the timed event of the key that was last started on this thread.
   */
  public static void stopCurrentEvent(TimedEventKey key)
  {
    Deque<TimedEvent> events = CURRENT_EVENTS.get().get(key);
    if (events != null && !events.isEmpty())
    {
      events.peek().stop();
    }
  }

  static void started(TimedEvent event)
  {
    Map<TimedEventKey, Deque<TimedEvent>> events = CURRENT_EVENTS.get();
    if (!events.containsKey(event.getKey()))
    {
      events.put(event.getKey(), new ArrayDeque<TimedEvent>());
    }
    events.get(event.getKey()).push(event);
  }

  static void ended(TimedEvent event)
  {
    Deque<TimedEvent> events = CURRENT_EVENTS.get().get(event.getKey());
    if (events != null)
    {
      events.remove(event);
    }
  }
}
