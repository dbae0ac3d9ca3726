package nl.gallafen.callback;

/**
 * Callback that receives a single primitive boolean, avoiding boxing.
 */
@FunctionalInterface
public interface BooleanConsumer {

  /**  Process the boolean. */
  void accept( boolean x );
}
