package nl.gallafen.communication.discovery;

import java.net.DatagramPacket;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.codec.ByteBlock;
import nl.gallafen.codec.DataReader;
import nl.gallafen.net.BroadcastDiscovery;

/**
 * Looks for compatible servers on the network using broadcasts.
 */
final class ServerSearch extends BroadcastDiscovery<ServerEntry>
{
  private static final Logger logger = Logger.getLogger( ServerSearch.class.getName() );

  final ServerInfo info;


  ServerSearch(int minLength, int bufferSize, ServerInfo info)
  {
    super( minLength, bufferSize );

    this.info = info;
  }


  @Override
  protected DatagramPacket createRequest()
  {
    return ServerEntry.buildQuery( info );
  }


  /**
   * A reply that can't be read, or that comes from a server of another version, is left out of
   * the results.
   */
  @Override
  protected ServerEntry parseResponse(DatagramPacket packet)
  {
    if (packet.getLength() == 0) {
      return null;
    }

    byte[] bytes = Arrays.copyOfRange( packet.getData(), packet.getOffset(),
                                       packet.getOffset() + packet.getLength() );
    ServerInfo other;
    try {
      other = new DataReader( ByteBlock.wrap( bytes ) ).readEnvelope();
    }
    catch (Exception e) {
      logger.log( Level.FINE, "Unreadable reply from " + packet.getAddress(), e );
      return null;
    }

    return ServerEntry.sameAddress( info, other ) ? new ServerEntry( other, packet.getAddress() ) : null;
  }
}
