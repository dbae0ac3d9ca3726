package nl.gallafen.callback;

/**
 * Maps an entity to the key that decides its identity or grouping.
 */
@FunctionalInterface
public interface KeyExtractor {

  /** Gets the determining key from the entity. */
  Object getKey( Object entity );
}
