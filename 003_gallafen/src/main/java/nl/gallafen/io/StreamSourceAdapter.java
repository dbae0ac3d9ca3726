/*
 * Adapts a plain InputStream as the source of a ThreadedInputStream. readAvailable fills the given
 * buffer with one read call, and discardAvailable drops what the stream reports as available.
 */
package nl.gallafen.io;

import java.io.InputStream;

public final class StreamSourceAdapter extends ThreadedInputStream {

  private final InputStream stream;

  public StreamSourceAdapter(InputStream stream, int timeout, int bufferSize, String name) {
    super(timeout, bufferSize, name);
    this.stream = stream;
  }

  @Override
  protected void discardAvailable() {
    try {
      final int av = stream.available();
      if (av > 0) {
        // A single skip call, which may skip fewer than av bytes.
        stream.skip(av);
      }
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  @Override
  protected int readAvailable(byte[] buffer) {
    try {
      // Passes on the stream's result, including -1 at end of stream.
      return stream.read(buffer);
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  @Override
  public void close() {
    try {
      // The threaded side is closed before the wrapped stream.
      super.close();
      stream.close();
    } catch (Throwable __cause__) {
      throw rethrow(__cause__);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

}
