package nl.gallafen.train.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import nl.gallafen.util.concurrent.Threads;

/**
 * Receive thread of a UdpServer: reads packets into one reused buffer and hands them to the
 * server.
 *
 */
final class UdpReceiver
{
  private final UdpServer server;
  private final Thread thread;
  private final DatagramSocket socket;
  private final DatagramPacket packet;
  private volatile boolean stopped;

  UdpReceiver(UdpServer server, DatagramSocket socket, int bufferSize)
  {
    this.server = server;
    this.socket = socket;
    byte[] buffer = new byte[bufferSize];
    this.packet = new DatagramPacket(buffer, buffer.length);
    this.thread = Threads.create(server.getName() + " Receiver", this::run);
  }

  void start()
  {
    thread.start();
  }

  void send(DatagramPacket packet) throws IOException
  {
    socket.send(packet);
  }

  /**
   * The packet is reused, so the server must be done with its data when handlePacket returns.
   */
  private void run()
  {
    while (!stopped)
    {
      try
      {
        socket.receive(packet);
        server.handlePacket(packet);
      }
      catch (IOException ex)
      {
        // Closing the socket in stop makes receive throw; that one is expected.
        if (!stopped)
        {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Sets the flag before closing the socket, so the exception that follows counts as shutdown.
   */
  void stop()
  {
    stopped = true;
    thread.interrupt();
    socket.close();
  }
}
