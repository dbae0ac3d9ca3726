package nl.gallafen.train.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.model.BlockContext;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.LabelContext;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.Signal;

/**
 * The remote control hub. The layout listeners of this package report their changes here, and
 * the hub passes each one on to the clients that are registered with it.
 *
 */
public final class TrainHub
{
  /**
   * A receiver of the changes the hub passes on.
   */
  public interface Client
  {
    /**
     * The object changed and is sent again as a whole.
     */
    void updated(Object object);

    /**
     * The object moved by the given offset.
     */
    void moved(Object object, int dx, int dy);

    /**
     * Objects of the given kind changed; the object is null when the change names none.
     */
    void refreshed(Class<?> kind, Object object);
  }

  private final List<Client> clients = new CopyOnWriteArrayList<>();

  public void addClient(Client client)
  {
    clients.add(client);
  }

  public void removeClient(Client client)
  {
    clients.remove(client);
  }

  public void update(LabelContext context)
  {
    fireUpdated(context);
  }

  public void update(Signal signal)
  {
    fireUpdated(signal);
  }

  public void update(Route route)
  {
    fireUpdated(route);
  }

  public void update(BlockContext context)
  {
    fireUpdated(context);
  }

  public void move(LabelContext context, int dx, int dy)
  {
    fireMoved(context, dx, dy);
  }

  public void move(Signal signal, int dx, int dy)
  {
    fireMoved(signal, dx, dy);
  }

  public void refresh(Route route)
  {
    fireRefreshed(Route.class, route);
  }

  public void refresh(Decoder decoder)
  {
    fireRefreshed(Decoder.class, decoder);
  }

  public void refresh(BlockContext context)
  {
    fireRefreshed(BlockContext.class, context);
  }

  private void fireUpdated(Object object)
  {
    for (Client client : clients)
    {
      client.updated(object);
    }
  }

  private void fireMoved(Object object, int dx, int dy)
  {
    for (Client client : clients)
    {
      client.moved(object, dx, dy);
    }
  }

  private void fireRefreshed(Class<?> kind, Object object)
  {
    for (Client client : clients)
    {
      client.refreshed(kind, object);
    }
  }
}
