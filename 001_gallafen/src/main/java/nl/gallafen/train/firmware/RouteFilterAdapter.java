/*
 * Adapts a Route to MotorolaConnection. accept casts each message to MotorolaMessage, so a message
 * of another type throws ClassCastException, and hands it to the owning Route.
 */
package nl.gallafen.train.firmware;

import nl.gallafen.train.control.Message;
import nl.gallafen.train.motorola.MotorolaConnection;
import nl.gallafen.train.motorola.MotorolaMessage;

class RouteFilterAdapter implements MotorolaConnection {
  final Route owner;

  RouteFilterAdapter(Route owner) {
    this.owner = owner;
  }

  public boolean acceptGroup(MotorolaMessage msg) {
    return owner.accept(msg);
  }

  @Override
  public boolean accept(Message msg) {
    return acceptGroup((MotorolaMessage) msg);
  }
}
