/*
 * Receiving channel for CommandStationClient: each incoming message is cast to Dsi2Message and
 * handed to the owner's handleEvent, which filters and dispatches it.
 */
package nl.gallafen.train.control2;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class BroadcastHandler extends Dsi2Channel {
  final CommandStationClient owner;
  
  BroadcastHandler(CommandStationClient owner, Connection connection, ConnectionListener listener) {
    super(connection, listener);
    this.owner = owner;
  }

  protected void onMessage(Dsi2Message message) {
    owner.handleEvent(message);
  }
  
  @Override
  protected void processMessage(ByteMessage message) {
    onMessage((Dsi2Message)message);
  }
}
