/*
 * Runs display tasks at once on the calling thread instead of queueing them. execute, dispatch and
 * their Runnable wrappers all run the task immediately, and a RuntimeException or Error that the
 * task recorded is rethrown to the caller. One lazily created instance is shared.
 */
package com.zentaria.guigraphics;

import com.zentaria.widgets.EventQueueTask;
import com.zentaria.widgets.interfaces.ICsDisplay;

public class ImmediateDisplay implements ICsDisplay
{
  private static ImmediateDisplay instance;

  public static synchronized ImmediateDisplay getInstance()
  {
    if (instance == null) {
      instance = new ImmediateDisplay();
    }
    return instance;
  }

  public boolean isSynchronous()
  {
    return true;
  }

  private void runNow(final EventQueueTask runnable)
  {
    runnable.run();
    // A recorded checked exception matches neither branch below and is not rethrown.
    Throwable ex = runnable.getException();
    if (ex != null) {
      if ((ex instanceof RuntimeException)) {
        throw ((RuntimeException)ex);
      }
      if ((ex instanceof Error)) {
        throw ((Error)ex);
      }
    }
  }

  public void execute(final EventQueueTask runnable)
  {
    runNow(runnable);
  }

  @Override
  public void dispatch(EventQueueTask runnable)
  {
    runNow(runnable);
  }

  public void executeRunnable(final Runnable runnable)
  {
    execute(new EventQueueTask()
    {
      public void runTask()
      {
        runnable.run();
      }
    });
  }

  public void dispatchRunnable(Runnable runnable)
  {
    dispatch(new EventQueueTask()
    {
      public void runTask()
      {
        runnable.run();
      }
    });
  }
}
