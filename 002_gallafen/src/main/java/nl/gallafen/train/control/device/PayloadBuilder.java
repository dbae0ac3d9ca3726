package nl.gallafen.train.control.device;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteWriter;

/**
 * Collects the payload of a feedback module message. Words and ints are written high byte
 * first; a string is a length byte followed by its Latin-1 bytes.
 */
public final class PayloadBuilder
{
   private final ByteWriter writer;

   public PayloadBuilder(int capacity)
   {
      writer = new ByteWriter(capacity);
   }

   public PayloadBuilder putByte(int value)
   {
      writer.putByte(value);
      return this;
   }

   public PayloadBuilder putWord(int value)
   {
      writer.putShortBE(value);
      return this;
   }

   public PayloadBuilder putInt(int value)
   {
      writer.putIntBE(value);
      return this;
   }

   public PayloadBuilder putString(String text)
   {
      byte[] bytes = Encoding.LATIN1.encode(text);
      writer.putByte(bytes.length);
      writer.putBytes(bytes);
      return this;
   }

   ByteWriter getWriter()
   {
      return writer;
   }
}
