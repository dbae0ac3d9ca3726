/*
 * Contract for a collection of ResourceItems keyed by string id, which can be looked up, searched
 * by predicate or accessor, filtered by Identifier, listed, sorted, and changed through add,
 * remove and clear.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Function;
import java.util.function.Predicate;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

public interface NodeCollection
               extends Iterable
{

  public default boolean isEmpty()
  {
    // Emptiness is derived from size(), so an implementation only needs to keep size correct.
    return size() == 0;
  }

  public ObjectType getFirst();

  public int size();

  public ResourceItem get(String id);

  public boolean containsName(String id);

  public boolean add(ResourceItem trackItem);

  public ResourceItem findFirst(Predicate p);

  public ResourceItem findBy(
    final Function accessor,
    final Object compare);

  public ImmutableList filterBy(Identifier path);

  public ImmutableList toList();

  /**
   * The items of the collection, as {@link #toList()} gives them.
   */
  public default ImmutableList getItems()
  {
    // This is an alias of toList, so overriding toList changes both.
    return toList();
  }

  public boolean remove(ResourceItem object);

  public boolean contains(ResourceItem object);

  public ImmutableList intersect(final Collection intersect);

  public void clear();

  public void sort(Comparator by);
}
