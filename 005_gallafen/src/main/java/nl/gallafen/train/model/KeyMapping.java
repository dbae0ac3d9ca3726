/*
 * Pairs a key stroke with a target item. Equality checks the key with sameAs and the target by
 * identity. Ordering uses only the key, so two mappings of one key to different items sort alike
 * but are not equal.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.KeyStroke2;

/**
 * Mapping of a key to an item.
 * 
 *
 */
public final class KeyMapping implements Comparable {

  private final KeyStroke2 key;

  private final Item target;

  public KeyMapping(final KeyStroke2 key, final Item target) {
    this.key = key;
    this.target = target;
  }

  public KeyStroke2 getKey() {
    return key;
  }

  public Item getTarget() {
    return target;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int hash = 1;
    hash = prime * hash + this.key.hashCode();
    hash = prime * hash + this.target.hashCode();
    return hash;
  }

  @Override
  public boolean equals(final Object object) {
    boolean equals;
    if (this == object) {
      equals = true;
    } else if (object == null || getClass() != object.getClass()) {
      equals = false;
    } else {
      KeyMapping that = (KeyMapping) object;
      equals = sameAs(that);
    }
    return equals;
  }

  /**
   * Targets must be the very same object; an equal but distinct item does not match.
   */
  public boolean sameAs(final KeyMapping that) {
    return this.key.sameAs(that.key) && this.target == that.target;
  }

  public int compareKey(final KeyMapping that) {
    return this.key.compareKeys(that.key);
  }

  @Override
  public String toString() {
    return key + " : " + target.getName();
  }

  /** Creates new KeyMapping with updated target. */
  public KeyMapping withTarget(final Item target) {
    // Returns this when the target is unchanged, so callers can detect a change by reference.
    return this.target == target ? this : new KeyMapping(this.key, target);
  }

  @Override
  public int compareTo(final Object that) {
    // Passing anything other than a KeyMapping throws ClassCastException.
    return compareKey((KeyMapping) that);
  }

}
