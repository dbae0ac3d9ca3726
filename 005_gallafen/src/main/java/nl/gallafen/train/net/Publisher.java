/*
 * Base for Broadcaster implementations that holds the Layout they serve and a registry of
 * ClientsListener objects. Subclasses call notifyClientsChanged after their client set changes,
 * and each registered listener is then told, with this publisher as the source.
 */
package nl.gallafen.train.net;

import java.util.function.Consumer;

import nl.gallafen.train.listener.ClientsListener;
import nl.gallafen.train.model.Layout;
import nl.gallafen.util.ListenerRegistry;

/**
 * Abstract class to implement remote connections.
 *
 */
public abstract class Publisher implements Broadcaster
{
  private final Layout context;
  private final ListenerRegistry listeners;

  protected Publisher(Layout context)
  {
    this.listeners = ListenerRegistry.create();
    this.context = context;
  }

  public final Layout getContext()
  {
    return context;
  }

  protected final void notifyClientsChanged()
  {
    // The cast lets the registry's untyped forEach pass each entry to clientsChanged.
    listeners.forEach((Consumer<ClientsListener>)(listener) ->
    {
      listener.clientsChanged(this);
    });
  }

  @Override
  public void addListener(final ClientsListener listener)
  {
    listeners.add(listener);
  }

  @Override
  public void removeListener(final ClientsListener listener)
  {
    listeners.remove(listener);
  }
}
