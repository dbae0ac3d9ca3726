/*
 * Wraps an immutable list of elements as a read-only, iterable collection, passing each query,
 * iteration and filter straight to the wrapped list. The factory hands back the one shared EMPTY
 * instance for any empty input, so callers may get that same object many times.
 */
package nl.gallafen.train.node;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.util.ImmutableList;

/**
 * Collection of nodes. This collection is read-only.
 */
public final class ElementList implements Iterable {

  public static final ElementList EMPTY = new ElementList(ImmutableList.empty());

  public static final ElementList of(final ImmutableList nodes) {
    if (nodes.isEmpty()) {
      return EMPTY;
    }

    return new ElementList(nodes);
  }

  private final ImmutableList elements;

  private ElementList(final ImmutableList elements) {
    this.elements = elements;
  }

  public boolean isEmpty() {
    return elements.isEmpty();
  }

  public int size() {
    return elements.size();
  }

  @Override
  public Iterator iterator() {
    return elements.iterator();
  }

  @Override
  public void forEach(final Consumer action) {
    elements.forEach(action);
  }

  public void forEachMatching(final Predicate predicate,
                              final Consumer action) {
    elements.forEachMatching(
            predicate,
            action);
  }

  public ImmutableList filter(final Predicate predicate) {
    return elements.filter(predicate);
  }

  /**
   * Matches on each element's address, taking every element as a TrainDescriptor.
   */
  public TrainDescriptor findByAddress(final Identifier address) {
    return (TrainDescriptor) elements.findBy((Function<TrainDescriptor, Identifier>) TrainDescriptor::getAddress,
            address);
  }

  /**
   * Returns what the wrapped list's findFirst gives, cast to TrainDescriptor.
   */
  public TrainDescriptor findFirst(final Predicate predicate) {
    return (TrainDescriptor) elements.findFirst(predicate);
  }

  @Override
  public int hashCode() {
    return elements.hashCode();
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }

    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    final ElementList a = (ElementList) other;

    // Equality compares the wrapped lists by sameElements, not the wrappers themselves, and
    // hashCode likewise comes from the wrapped list.
    return elements.sameElements(a.elements);
  }

  @Override
  public String toString() {
    return "Nodes: " + elements;
  }
}
