/*
 * Wraps an immutable list of actions as an iterable value, handing iteration, size and hashing to
 * that list. The factory returns the shared EMPTY instance for any empty list, so empty
 * collections share one object.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

public final class ActionItems implements Iterable<Action2> {

  public static final ActionItems EMPTY = new ActionItems(ImmutableList.empty());

  public static ActionItems of(ImmutableList list) {
    if (list.isEmpty()) {
      return EMPTY;
    } else {
      return new ActionItems(list);
    }
  }

  private final ImmutableList items;

  private ActionItems(ImmutableList items) {
    this.items = items;
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  @Override
  public Iterator<Action2> iterator() {
    return items.iterator();
  }

  @Override
  public void forEach(Consumer<? super Action2> consumer) {
    items.forEach(consumer);
  }

  public ImmutableList getItems() {
    return items;
  }

  public int getCount() {
    return items.size();
  }

  @Override
  public int hashCode() {
    return items.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    boolean same;
    if (this == o) {
      same = true;
    } else if ((o == null) || (getClass() != o.getClass())) {
      same = false;
    } else {
      ActionItems other = (ActionItems) o;
      // Equality uses sameElements rather than the list's own equals, while hashCode comes from
      // the list's hashCode.
      same = items.sameElements(other.items);
    }
    return same;
  }

  /**
   * Applies the same sameElements test that equals uses, so it holds just when equals would hold
   * for two item collections.
   */
  public boolean containsAll(ActionItems other) {
    return items.sameElements(other.items);
  }

  @Override
  public String toString() {
    return "Action items: " + items;
  }
}
