/*
 * Fills a threaded buffered input from a socket or serial port stream. Each chunk reads only as
 * many bytes as the stream reports available, plus one blocking single-byte read when none are.
 * Instances come only from the two factory methods.
 */
package nl.gallafen.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import nl.gallafen.serial.OpenPort;

public final class NonBlockingStreamInput extends ThreadedBufferedInput
{
   private final InputStream stream;

   public static NonBlockingStreamInput fromSocket(Socket socket,
            int readBufSize, int initialBufSize) throws IOException
   {
      return new NonBlockingStreamInput(socket.getInputStream(), readBufSize, initialBufSize, "Socket input stream");
   }

   public static NonBlockingStreamInput fromSerialPort(OpenPort port,
            int readBufSize, int initialBufSize) throws IOException
   {
      return new NonBlockingStreamInput(port.getInputStream(), readBufSize, initialBufSize, "Serial port input stream");
   }

   private NonBlockingStreamInput(InputStream stream, int readBufSize,
                            int initialBufSize, String name)
   {
      super(readBufSize, initialBufSize, name);
      this.stream = stream;
   }

   @Override
   protected int readChunk(byte[] buf) throws IOException
   {
      int ptr = 0;
      int size = stream.available();
      if (size == 0) {
         // With nothing available, blocks for a single byte so the worker waits instead of
         // spinning; -1 at end of data, or 0, is returned unchanged.
         ptr = stream.read(buf, 0, 1);
         if (ptr <= 0) {
            return ptr;
         }
         size = stream.available();
      }
      // Caps the count to the room left; e.g. with a 512-byte buf, one byte already read and 800
      // available, it reads 511.
      if (size > buf.length - ptr) {
         size = buf.length - ptr;
      }
      while (size > 0) {
         int n = stream.read(buf, ptr, size);
         if (n < 0) {   // EOD; assume 0 means blocking
            return -1;
         }
         if (n == 0) {  // blocking
            break;
         }
         ptr += n;
         // reread in case more bytes arrived:
         size = Math.min(stream.available(), buf.length - ptr);
      }
      return ptr;
   }

   public void close() throws IOException
   {
      super.close();
      stream.close();
   }
}
