/*
 * Builds the controller's only communicator in the constructor: a LegacyCommunicator when the
 * settings ask for legacy mode, otherwise a plain XpressNetCommunicator. Both forward every
 * received message to dispatchMessage, and getConnection returns that one instance to the
 * superclass.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.control.Connection;

public class Decoder
  extends AbstractXpressNetController
{
  private final XpressNetCommunicator sender;

  public Decoder(Connection connection, DecoderSettings settings)
  {
    super(settings, 0);
    if (settings.isLegacy()) {
      sender = new LegacyCommunicator(connection, settings.getSettings(),
                                      (message) -> dispatchMessage((XpressNetMessage) message));
    }
    else {
      sender = new XpressNetCommunicator(connection, settings.getSettings(),
                                         (message) -> dispatchMessage((XpressNetMessage) message));
    }
  }

  @Override
  protected XpressNetCommunicator getConnection()
  {
    return sender;
  }
}
