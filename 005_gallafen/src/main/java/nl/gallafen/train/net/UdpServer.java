/*
 * Tracks remote UDP peers by address and port. handlePacket passes each datagram to the matching
 * client. For an unknown sender it creates a client with createClient and keeps it only if that
 * client accepts its first packet. start binds the socket, and stop closes it, closes every client
 * and clears the list. Listeners hear of each change to the client set.
 */
package nl.gallafen.train.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.model.Layout;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.CircularArrayDeque;

/**
 * UDP server. Waits for udpclients to communicate packets.
 */
public abstract class UdpServer extends Publisher
{
  protected static final Logger LOG = Logger.getLogger(UdpServer.class.getName());
  private final int port;
  private final int bufferSize;
  protected final CircularArrayDeque clients;
  private UdpReceiver socket;

  public UdpServer(Layout context, int port, int bufferSize)
  {
    super(context);
    this.port = port;
    this.bufferSize = bufferSize;
    this.clients = CircularArrayDeque.create();
  }

  public int getPort()
  {
    return port;
  }

  private synchronized UdpReceiver getServer()
  {
    return socket;
  }

  /**
   * Listeners are notified after the lock is released, and only when the client was actually in
   * the list.
   */
  protected final void removeClient(UdpClient client)
  {
    boolean removed;
    synchronized (this)
    {
      removed = clients.remove(client);
    }
    if (removed)
    {
      notifyClientsChanged();
    }
  }

  @Override
  public final synchronized ImmutableList getClients()
  {
    return ImmutableList.copyOfMutable(clients);
  }

  protected void receive(DatagramPacket packet)
  {
    UdpReceiver receiver = getServer();
    if (receiver != null)
    {
      try
      {
        receiver.send(packet);
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
    }
  }

  boolean handlePacket(DatagramPacket packet)
  {
    boolean added;
    synchronized (this)
    {
      InetAddress from = packet.getAddress();
      // Multicast senders are dropped and never get a client.
      if (from.isMulticastAddress())
      {
        return false;
      }
      int port = packet.getPort();

      for (UdpClient client : (Iterable<UdpClient>)clients)
      {
        if (client.getAddress().equals(from) && (client.getPort() == port))
        {
          // A known sender's result is returned directly with no notification, because the client
          // set is unchanged.
          return client.handleData(packet.getData(), packet.getLength());
        }
      }
      UdpClient newClient = createClient(from, port);
      if (added = newClient.handleData(packet.getData(), packet.getLength()))
      {
        clients.add(newClient);
        if (LOG.isLoggable(Level.CONFIG))
        {
          LOG.config("Remote added: " + from + ":" + port);
        }
      }
      else
      {
        newClient.close();
      }
    }
    // Runs only when the new client was kept, so listeners hear only of real changes.
    if (added)
    {
      notifyClientsChanged();
    }
    return added;
  }

  protected abstract UdpClient createClient(InetAddress from, int port);

  @Override
  @SneakyThrows
  public synchronized void start()
  {
    // @SneakyThrows lets the SocketException from binding the port escape without being declared.
    socket = new UdpReceiver(this, new DatagramSocket(port), bufferSize);
    socket.start();
  }

  @Override
  public synchronized void stop()
  {
    if (socket != null)
    {
      socket.stop();
      socket = null;
    }
    for (UdpClient client : (Iterable<UdpClient>)clients)
    {
      client.close();
    }
    clients.clear();
    // Listeners are notified even when no clients were removed.
    notifyClientsChanged();
  }
}
