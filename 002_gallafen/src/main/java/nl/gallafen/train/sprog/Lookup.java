package nl.gallafen.train.sprog;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.util.Codec;

/**
 * A line of text to or from the SProg: a command, or a reply such as "OK" or "= h0C".
 */
public final class Lookup extends ByteData {
   private static final Encoding CHARSET = Encoding.LATIN1;

   public static Lookup of(String text) {
      return new Lookup(CHARSET.encode(text));
   }

   public static Lookup of(char command) {
      return of(String.valueOf(command));
   }

   /**
    * The "O" command, which sends the bytes of a DCC packet to the track, in hex: for example
    * "O 03 3F 12 2C".
    */
   public static Lookup of(DccPacket packet) {
      StringBuilder text = new StringBuilder("O");
      for (int i = 0; i < packet.size(); i++) {
         text.append(' ');
         text.append(Codec.toHexPadded(packet.getByte(i), 2, ""));
      }
      return of(text.toString());
   }

   private Lookup(byte[] data) {
      super(data);
   }

   public String getText() {
      return decodeString(0, length(), CHARSET);
   }

   /**
    * @return whether the line acknowledges the command
    */
   public boolean isOk() {
      return getText().equalsIgnoreCase("OK");
   }

   @Override
   public String toString() {
      return getText();
   }
}
