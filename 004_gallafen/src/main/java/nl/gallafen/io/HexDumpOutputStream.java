package nl.gallafen.io;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Prints a stream of bytes to another {@link PrintStream} as
 * space-separated hexadecimal values; each {@link #flush()} prints
 * the collected line.
 */
public final class HexDumpOutputStream extends OutputStream
{
   private final StringBuilder line;
   private final PrintStream out;
      
   public HexDumpOutputStream(PrintStream out, int numBytes)
   {
      this.out = out;
      line = new StringBuilder(numBytes*3);
   }

   public final void write(int b)
   {
      StringBuilder line = this.line;
      // Bytes are separated by one space, with none before the first byte of a line, so a line of
      // n bytes uses 3n-1 characters.
      if (line.length() > 0) {
         line.append(' ');
      }
      appendHex(line, b & 0xff);
   }

   public void appendHex(StringBuilder line, int i)
   {
      // Always appends to the field, ignoring the line parameter.
      nl.gallafen.common.Hex.appendLongHex(this.line, i, 1);
   }

   public void flush()
   {
      // Prints the line even when it is empty.
      out.println(line);
      line.setLength(0);
   }
}
