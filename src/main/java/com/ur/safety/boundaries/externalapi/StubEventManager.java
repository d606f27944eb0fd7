/*
 * Keeps listeners in a map keyed by their class token, and fireEvent hands each listener
 * registered under that exact token to the given notifier, in the order they were added.
 */
package com.ur.safety.boundaries.externalapi;

import com.ur.util.event.EventManager;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.event.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StubEventManager implements EventManager
{
  private HashMap<Object, List<Object>> listeners = new HashMap<Object, List<Object>>();

  /**
   * The owner is ignored and the listener is held strongly, just as addStrongListener holds it.
   */
  public <T> Subscription addWeakListener(Object owner, final Class<T> type, final T listener)
  {
    return addStrongListener(type, listener);
  }

  public <T> Subscription addStrongListener(final Class<T> type, final T listener)
  {
    if (!listeners.containsKey(type))
    {
      listeners.put(type, new ArrayList<Object>());
    }

    listeners.get(type).add(listener);

    return new Subscription()
    {
      public void dispose()
      {
        // Removes one occurrence of the listener, so a listener added twice needs two disposals
        // before it stops being notified.
        List<Object> registered = listeners.get(type);
        if (registered != null)
        {
          registered.remove(listener);
        }
      }
    };
  }

  public <T> Subscription addVeto(Class<T> type)
  {
    return null;
  }

  public <T> void fireEvent(Class<T> type, NotificationStrategy<T> notifier)
  {
    List<T> toNotify = (List<T>) listeners.get(type);
    if (toNotify != null)
    {
      for (T each : toNotify)
      {
        notifier.notify(each);
      }
    }
  }
}
