/*
 * EventSource that keeps a Handler for subclasses and delivers each Event to every client it
 * currently lists.
 */
package nl.gallafen.train.net;

import nl.gallafen.train.event.Event;
import nl.gallafen.train.model.Layout;
import nl.gallafen.util.ImmutableList;

/**
 * Event server for sending notifications.
 * 
 */
public abstract class EventServer extends EventSource
{
  private final Handler handler;

  protected EventServer(Layout context, int port, Handler handler)
  {
    super(context, port);
    this.handler = handler;
  }

  protected final Handler getHandler()
  {
    return handler;
  }

  public final void dispatch(final Event event)
  {
    ImmutableList sessions = getClients();
    if (sessions.isEmpty())
    {
      return;
    }
    // Each client is cast to EventSession, so a client of another type throws ClassCastException
    // and ends delivery to the clients after it.
    sessions.forEach((session) ->
    {
      ((EventSession)session).deliver(event);
    });
  }
}
