/*
 * Carries RC-Link request and reply traffic over a connection. An RcMessageReader splits incoming
 * bytes into frames, ending each at an 0xff marker. sendAndWait writes a frame and, for request
 * opcodes, keeps reading until the matching reply, passing unrelated frames to processMessage on
 * the way. readMessage2 and sendAndWait are synchronized on the same object, so the two cannot run
 * at the same time.
 */
package nl.gallafen.train.rclink;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Asynchronous wrapper for communication using the RC-Link protocol.
 */
public abstract class RcTalk extends AsyncProtocol
{
  private static Logger log = Logger.getLogger(RcTalk.class.getName());
  
  private final RcMessageReader reader;

  /**
   * Create a new RC-Talk protocol object.
   * 
   * @param connection
   *          the connection
   * @param listener
   *          the event listener
   */
  public RcTalk(Connection connection, ConnectionListener listener)
  {
    super("RC-Talk", connection, listener);
    reader = new RcMessageReader(connection.getInputStream());
  }

  protected synchronized RcMessage readMessage2() throws IOException
  {
    return reader.readFrame();
  }

  protected synchronized RcMessage sendAndWait(RcMessage message)
      throws IOException
  {
    writeMessage(message);
    RcMessage response = null;
    if (message.isRequest())
      {
        // The deadline is fixed once, so the two seconds cover all frames read for this request,
        // not each frame separately.
        long timeOut = System.currentTimeMillis() + 2000L;
        response = (RcMessage) readWithTimeout(timeOut);
        while (response != null)
          {
            if (message.isResponseTo(response))
              break;
            log.fine("Intermediate processing of " + response);
            processMessage(response);
            response = (RcMessage) readWithTimeout(timeOut);
          }
      }
    return response;
  }

  @Override
  protected ByteMessage parse(ByteMessage message) throws IOException
  {
    return sendAndWait((RcMessage) message);
  }

  @Override
  protected ByteMessage readMessage() throws IOException
  {
    return readMessage2();
  }
}
