/*
 * UdpServer that keeps a Handler and a shared AtomicInteger counter for subclasses, and delivers
 * each Event to every client as a Session.
 */
package nl.gallafen.train.net;

import java.util.concurrent.atomic.AtomicInteger;

import nl.gallafen.train.event.Event;
import nl.gallafen.train.model.Layout;

/**
 * Abstract UDP server that dispatches events to its sessions.
 *
 */
public abstract class SessionServer extends UdpServer
{
  private final Handler handler;
  private final AtomicInteger counter = new AtomicInteger();

  protected SessionServer(Layout context, int port, int bufferSize, Handler handler)
  {
    super(context, port, bufferSize);
    this.handler = handler;
  }

  protected final Handler getHandler()
  {
    return handler;
  }

  protected final AtomicInteger getCounter()
  {
    return counter;
  }

  /**
   * Synchronized on the server, the same lock UdpServer holds while adding, removing or clearing
   * clients, so the deque cannot change mid-delivery.
   */
  public final synchronized void dispatch(final Event event)
  {
    if (clients.isEmpty())
    {
      return;
    }
    clients.forEach((client) ->
    {
      ((Session)client).deliver(event);
    });
  }
}
