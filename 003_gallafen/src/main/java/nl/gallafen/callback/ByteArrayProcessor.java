package nl.gallafen.callback;

/**
 * Callback for a byte buffer of which only the first length bytes are meaningful.
 */
@FunctionalInterface
public interface ByteArrayProcessor {

  /** Process the byte array. */
  void process( byte[] data, int length );
}
