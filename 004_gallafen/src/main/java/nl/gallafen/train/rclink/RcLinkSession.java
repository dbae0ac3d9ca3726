/*
 * Binds the generic RC-Link session to one RcLinkHandler: each message that RcTalk processes is
 * cast to RcMessage and passed to the handler's dispatch.
 */
package nl.gallafen.train.rclink;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class RcLinkSession extends RcTalk
{
  final RcLinkHandler controller;

  RcLinkSession(RcLinkHandler handler, Connection connection, ConnectionListener listener)
  {
    super(connection, listener);
    controller = handler;
  }

  protected void dispatch(RcMessage message)
  {
    controller.dispatch(message);
  }

  @Override
  protected void processMessage(ByteMessage message)
  {
    dispatch((RcMessage) message);
  }
}
