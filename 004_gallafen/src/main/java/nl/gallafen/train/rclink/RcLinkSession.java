package nl.gallafen.train.rclink;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Routes every frame the asynchronous reader receives to the handler's dispatch.
 */
class RcLinkSession extends RcTalk
{
  final RcLinkHandler controller;

  RcLinkSession(RcLinkHandler C, Connection Q, ConnectionListener E)
  {
    super(Q, E);
    controller = C;
  }

  protected void dispatch(RcMessage M)
  {
    controller.dispatch(M);
  }

  @Override
  protected void processMessage(ByteMessage M)
  {
    // The cast holds because the reader only ever produces RcMessage frames.
    dispatch((RcMessage) M);
  }
}
