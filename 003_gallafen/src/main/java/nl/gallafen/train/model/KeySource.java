package nl.gallafen.train.model;

import java.util.Collection;

/**
 * A source of values that are looked up by key.
 */
public interface KeySource {

  /**
   * Gets the number of values in this source.
   */
  public int count();

  /**
   * Adds the key of every value that has one to the given collection.
   */
  public void collectKeys(Collection to);
}
