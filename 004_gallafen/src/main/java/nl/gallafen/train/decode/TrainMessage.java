/*
 * Wraps one message payload whose first byte identifies the object class and whose second byte
 * identifies the event type. writeTo prefixes the payload with its length as four big-endian
 * bytes, the framing that MessageStreamReader expects.
 */
package nl.gallafen.train.decode;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.io.ByteMessage;

public class TrainMessage extends ByteMessage
{
  public TrainMessage(final byte[] data)
  {
    super(data);
  }

  @Override
  public void writeTo(final OutputStream out) throws IOException
  {
    final int size = length();
    // OutputStream.write keeps only the low eight bits, so each shift emits one byte of the
    // length.
    out.write(size >>> 24);
    out.write(size >>> 16);
    out.write(size >>> 8);
    out.write(size);
    super.writeTo(out);
  }

  public ObjectClass getObjectClass()
  {
    return ObjectClass.fromCode(getUnsignedByte(0));
  }

  public EventType getEventType()
  {
    return EventType.fromCode(getUnsignedByte(1));
  }

  @Override
  public String toString()
  {
    return describe(getObjectClass().name() + "." + getEventType().name(), 0);
  }
}
