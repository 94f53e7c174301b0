/*
 * Implements the scheduler by running jobs at once instead of deferring them. Both schedule calls
 * post a task that tells every registered listener the given foreground purpose. Listeners are
 * kept in a hash set, so adding one twice has no extra effect and the order of notification is
 * unspecified.
 */
package com.amazon.comms.starktachyon.device;

import android.os.Handler;
import android.os.Looper;

import com.amazon.comms.config.util.SimJobScheduler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ImmediateJobScheduler implements SimJobScheduler
{
  private final Set<Listener> listeners = new HashSet<Listener>();
  /**
   * Bound to the main looper, so listener callbacks run on the main thread whichever thread asks
   * for a job.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  /** {@inheritDoc} */
  @Override
  public void scheduleCommunicationsJob(final ForegroundPurpose foregroundPurpose)
  {
    // Returns before any listener is notified.
    mHandler.post(onForegroundState(foregroundPurpose));
  }

  /** {@inheritDoc} */
  @Override
  public void scheduleExclusiveContentJob(final ForegroundPurpose foregroundPurpose)
  {
    mHandler.post(onForegroundState(foregroundPurpose));
  }

  /** {@inheritDoc} */
  @Override
  public void registerListener(final Listener listener)
  {
    listeners.add(listener);
  }

  /** {@inheritDoc} */
  @Override
  public void unregisterListener(final Listener listener)
  {
    listeners.remove(listener);
  }

  /** {@inheritDoc} */
  @Override
  public void finish()
  {

  }

  private Runnable onForegroundState(final ForegroundPurpose foregroundPurpose)
  {
    return new Runnable()
    {
      @Override
      public void run()
      {
        // The set is read when the task runs, not when it is posted, so listeners registered in
        // between are notified too.
        Iterator<Listener> l = ImmediateJobScheduler.this.listeners.iterator();
        while(l.hasNext())
        {
          Listener listener = l.next();
          listener.onForegroundState(foregroundPurpose);
        }
      }
    };
  }
}
