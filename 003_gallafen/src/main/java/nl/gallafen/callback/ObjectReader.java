package nl.gallafen.callback;

/**
 * Supplies objects one at a time, each call returning the next one.
 */
@FunctionalInterface
public interface ObjectReader {

  /** Reads the next object. */
  Object read();
}
