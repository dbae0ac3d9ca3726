/*
 * Turns each length-prefixed block of the input stream into an EVT Message for the callback.
 */
package nl.gallafen.train.b.manager;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.control.StreamReader;

/** Read messages from the input-stream. */
public final class EventReader extends StreamReader {

  public EventReader(InputStream stream) {
    super(stream);
  }

  @Override
  public void read(Consumer callback) {
    // The length read first sizes the buffer, and readFully fills all of it before the message is
    // built.
    int length = readLength();
    byte[] data = new byte[length];
    readFully(data, 0, length);
    callback.accept(new Message(data, MessageKind.EVT));
  }

}
