package nl.gallafen.train.sprog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.control.StreamReader;

/**
 * Reads the reply lines of the SProg. A line ends at a carriage return or a line feed; the prompt
 * "P>" that the SProg puts in front of its replies is left out, and so are empty lines.
 */
final class SProgReplyDecoder extends StreamReader {
   private static final String PROMPT = "P>";

   private final ByteArrayOutputStream line = new ByteArrayOutputStream(64);

   SProgReplyDecoder(InputStream stream) {
      super(stream);
   }

   @Override
   public void read(Consumer consumer) {
      line.reset();
      int value = readByte();
      while (value != CR && value != LF) {
         line.write(value);
         value = readByte();
      }
      String text = line.toString().trim();
      if (text.startsWith(PROMPT)) {
         text = text.substring(PROMPT.length()).trim();
      }
      if (!text.isEmpty()) {
         consumer.accept(Lookup.of(text));
      }
   }
}
