package nl.gallafen.train.model;

import java.util.function.Predicate;

import java.util.Collections;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.KeyStroke2;

/**
 * Ordered mapping of keys to items.
 * 
 *
 */
public final class KeyMappings {

  public static KeyMappings of(final ImmutableList mappings) {
    return new KeyMappings(mappings);
  }

  /** Mapping list ordered by key. */
  private ImmutableList mappings;

  private KeyMappings(final ImmutableList mappings) {
    // Takes a snapshot so later changes to the caller's list do not show here. Every update below
    // replaces the list instead of changing it in place.
    this.mappings = mappings.copy();
  }

  /** Removes all key mappings from list. */
  public void clear() {
    this.mappings = ImmutableList.empty();
  }

  /** Number of mappings. */
  public int size() {
    return this.mappings.size();
  }

  /** Key mapping index or negative index of insertion point - 1 if missing. */
  private int indexOf(final KeyStroke2 key) {
    // The binary search needs the list to stay sorted by key. put inserts at the returned
    // insertion point to keep that order.
    return Collections.binarySearch(this.mappings.map(mapping -> ((KeyMapping) mapping).getKey()), key);
  }

  /** Adds or updates key mapping. */
  public void put(final KeyStroke2 key, final Item target) {
    int i = indexOf(key);
    if (i < 0) {
      KeyMapping mapping = new KeyMapping(key, target);
      // A negative i encodes insertion point -i - 1. For example, -3 means insert at index 2.
      this.mappings = this.mappings.insert(-i - 1, mapping);
    } else {
      KeyMapping mapping = (KeyMapping) this.mappings.get(i);
      KeyMapping updated = mapping.withTarget(target);
      if (mapping != updated) {
        this.mappings = this.mappings.replaceAt(i, updated);
      }
    }
  }

  /** Removes key mapping. */
  public KeyMapping remove(final KeyStroke2 key) {
    int i = indexOf(key);
    if (i < 0) {
      return null;
    }
    KeyMapping mapping = (KeyMapping) this.mappings.get(i);
    this.mappings = this.mappings.removeAt(i);
    return mapping;
  }

  /** Add or remove or update KeyMapping. */
  public void replace(final KeyStroke2 key, final KeyStroke2 nextKey, final Item that) {
    if (nextKey != null) {
      // A changed key removes the old mapping before adding the new one. A null nextKey only
      // removes, and two null keys do nothing.
      if (key != null && !key.sameAs(nextKey)) {
        remove(key);
      }
      put(nextKey, that);
    } else if (key != null) {
      remove(key);
    }
  }

  /** Returns key of target or null if missing. */
  public KeyStroke2 keyOf(final Item target) {
    KeyMapping mapping = (KeyMapping) mappings
        .findFirst((Predicate<KeyMapping>) candidate -> candidate.getTarget() == target);
    return mapping != null ? mapping.getKey() : null;
  }

  /** Returns target for key or null if missing. */
  public Item targetOf(final KeyStroke2 key) {
    int i = indexOf(key);
    return i < 0 ? null : ((KeyMapping) mappings.get(i)).getTarget();
  }

  /** Takes over all mappings of other; its list is never changed in place, so it can be shared. */
  public void setKeyMappings(final KeyMappings other) {
    this.mappings = other.mappings;
  }

  /** Key list for mapped targets. */
  public ImmutableList getAll() {
    // Returns the current list itself; later updates replace the field, so earlier results are not
    // changed.
    return mappings;
  }

  @Override
  public String toString() {
    return "KeyMappings: " + mappings;
  }

}
