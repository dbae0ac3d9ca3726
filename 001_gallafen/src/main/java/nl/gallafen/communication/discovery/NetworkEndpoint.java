package nl.gallafen.communication.discovery;

import nl.gallafen.util.ImmutableList;

/**
 * Local endpoint of a service: the name it goes by, the port it listens on and the addresses it
 * can be reached at.
 */
public interface NetworkEndpoint
{
  public String getName();

  public int getPort();

  /**
   * @return the InetAddresses of the endpoint
   */
  public ImmutableList getAddresses();
}
