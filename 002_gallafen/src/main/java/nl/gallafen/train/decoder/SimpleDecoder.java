/*
 * XpressNet controller built on a single SimpleCommunicator that forwards received messages to
 * dispatchMessage. It reports a non-legacy protocol. Its interface-info request and service-mode
 * callback have empty bodies, so both do nothing.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.Track;

public final class SimpleDecoder
  extends AbstractXpressNetController
{
  private final SimpleCommunicator sender;
  
  public SimpleDecoder(Connection connection, SimpleSettings settings)
  {
    super(settings);
    sender =
      new SimpleCommunicator(connection, settings.getSettings(),
                             (message) -> dispatchMessage((XpressNetMessage) message));
  }

  protected SimpleCommunicator getCommunicator()
  {
    return sender;
  }

  @Override
  protected boolean isLegacyProtocol()
  {
    return false;
  }
  
  @Override
  public void requestInterfaceInfo()
  {
  }

  @Override
  protected void onServiceMode(Track state, int value)
  {
    
  }

  @Override
  protected XpressNetCommunicator getConnection()
  {
    // Hands the superclass the same instance that getCommunicator returns, as its
    // XpressNetCommunicator supertype.
    return getCommunicator();
  }

}
