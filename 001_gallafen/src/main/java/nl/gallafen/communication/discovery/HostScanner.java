package nl.gallafen.communication.discovery;

import java.io.IOException;

import nl.gallafen.util.ImmutableList;

/**
 * Finds the hosts on the local networks that run a server on a given port, by broadcasting a
 * query and collecting the hosts that answer.
 */
public final class HostScanner
{
  private HostScanner()
  {
  }


  /**
   * Broadcasts a query naming the target host and waits up to timeoutMillis for at most maxCount
   * hosts to answer; answers are received on any free local port.
   *
   * @return the HostAddresses of the hosts that answered, possibly none
   */
  public static ImmutableList<HostAddress> scan(String target, int port, int timeoutMillis, int maxCount)
    throws IOException
  {
    return new ServerQuery( port, timeoutMillis, target ).discover( port, 0, timeoutMillis, maxCount );
  }
}
