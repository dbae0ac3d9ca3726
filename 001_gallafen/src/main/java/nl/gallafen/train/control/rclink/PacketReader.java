package nl.gallafen.train.control.rclink;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.control.StreamReader2;

/**
 * A responder that accepts incoming data from a stream and
 * produces a {@link Message}.
 */
public final class PacketReader extends StreamReader2 {

  //-----------------------------------------------------------------------------------------------
  // CONSTANTS
  //-----------------------------------------------------------------------------------------------

  private static final int END_MARKER = 0xff;

  //-----------------------------------------------------------------------------------------------
  // INSTANCE DATA
  //-----------------------------------------------------------------------------------------------

  private final byte[] buffer;

  //-----------------------------------------------------------------------------------------------
  // CONSTRUCTOR
  //-----------------------------------------------------------------------------------------------

  public PacketReader(final InputStream stream) {
    
    super(stream);
    // Packets with more than 32 payload bytes are dropped.
    buffer = new byte[32];
  }

  //-----------------------------------------------------------------------------------------------
  // METHODS
  //-----------------------------------------------------------------------------------------------

  @Override
  public void read(final Consumer receiver) {

    final byte[] buf = this.buffer;
    int s = 0;
    // 0xff ends a packet and is not stored. Bytes are read unsigned, so data bytes below 0xff
    // never match the marker.
    for (int c = this.readUnsignedByte(); c != END_MARKER; c = this.readUnsignedByte()) {
      // An overlong packet is read up to its end marker and dropped without any message.
      if (s >= buf.length)
        s = buf.length + 1; // Packet does not fit into the buffer
      else
        buf[s++] = ((byte)c);
    }
    if (s > buf.length)
      return; // Overlong packet is dropped
    // An empty packet (0xff alone) still produces a message with length 0.
    receiver.accept(Message.create(buf, 0, s));
  }

}
