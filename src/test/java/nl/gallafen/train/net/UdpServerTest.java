package nl.gallafen.train.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

/**
 * A started UDP server hands each packet to the client of its sender, the client's reply goes back
 * to that sender, and stopping closes every client.
 */
public class UdpServerTest
{
  private static final class EchoClient extends UdpClient
  {
    volatile boolean closed;

    EchoClient(UdpServer server, InetAddress address, int port)
    {
      super(server, address, port, 8);
    }

    @Override
    public boolean handleData(byte[] data, int length)
    {
      getData()[0] = (byte)(data[0] + 1);
      sendPacket(1);
      return true;
    }

    @Override
    public void close()
    {
      closed = true;
    }
  }

  private static final class EchoServer extends UdpServer
  {
    EchoClient last;

    EchoServer(int port)
    {
      super(null, port, 8);
    }

    @Override
    public String getName()
    {
      return "echo";
    }

    @Override
    protected UdpClient createClient(InetAddress from, int port)
    {
      last = new EchoClient(this, from, port);
      return last;
    }
  }

  private static final class RefusingServer extends UdpServer
  {
    RefusingServer()
    {
      super(null, 0, 8);
    }

    @Override
    public String getName()
    {
      return "refusing";
    }

    @Override
    protected UdpClient createClient(InetAddress from, int port)
    {
      return new UdpClient(this, from, port, 8)
      {
        @Override
        public boolean handleData(byte[] data, int length)
        {
          return false;
        }
      };
    }
  }

  @Test
  public void refusedRemoteIsNoChangeOfClients()
  {
    RefusingServer server = new RefusingServer();
    int[] changes = new int[1];
    server.addListener(source -> changes[0]++);
    assertFalse(server.handlePacket(new DatagramPacket(new byte[] {1}, 1, InetAddress.getLoopbackAddress(), 4242)));
    assertEquals(0, server.getClients().size());
    assertEquals(0, changes[0]);
  }

  @Test(timeout = 5000)
  public void replyGoesBackToTheSenderAndStopClosesClients() throws Exception
  {
    int port;
    try (DatagramSocket probe = new DatagramSocket(0))
    {
      port = probe.getLocalPort();
    }
    EchoServer server = new EchoServer(port);
    server.start();
    try (DatagramSocket remote = new DatagramSocket(0, InetAddress.getLoopbackAddress()))
    {
      remote.send(new DatagramPacket(new byte[] {41}, 1, InetAddress.getLoopbackAddress(), port));
      DatagramPacket reply = new DatagramPacket(new byte[8], 8);
      remote.receive(reply);
      assertEquals(1, reply.getLength());
      assertEquals(42, reply.getData()[0]);
      assertEquals(1, server.getClients().size());
    }
    finally
    {
      server.stop();
    }
    assertTrue(server.last.closed);
    assertEquals(0, server.getClients().size());
  }
}
