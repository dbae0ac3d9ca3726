/*
 * Supplies a threaded buffered input with chunks read straight from a wrapped InputStream, so the
 * worker thread blocks on the stream while consumers read from the buffer.
 */
package nl.gallafen.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Threaded buffered input that reads chunks directly from a wrapped
 * {@link InputStream}.
 */
public final class DirectStreamInput extends ThreadedBufferedInput
{
   private final InputStream stream;

   public DirectStreamInput(InputStream stream, int readBufSize,
                            int initialBufSize, String name)
   {
      super(readBufSize, initialBufSize, name);
      this.stream = stream;
   }

   @Override
   public int readChunk(byte[] buf) throws IOException
   {
         return stream.read(buf);
   }

   public void close() throws IOException
   {
      super.close();
      stream.close();
   }
}
