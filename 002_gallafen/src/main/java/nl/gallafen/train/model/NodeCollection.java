package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Function;
import java.util.function.Predicate;
import nl.gallafen.util.ImmutableList;

public interface NodeCollection
               extends Iterable
{

  /**
   * Empty means size() is zero; implementations only need size().
   */
  public default boolean isEmpty()
  {
    return size() == 0;
  }

  public ObjectType getFirst();

  public int size();

  public Item get(String id);

  public boolean containsName(String id);

  public boolean add(Item trackItem);

  public Item findFirst(Predicate p);

  /**
   * Finds the first item whose accessor result matches compare.
   */
  public Item findBy(
    final Function accessor,
    final Object compare);

  public ImmutableList filterBy(Identifier path);

  public ImmutableList toList();

  public boolean remove(Item object);

  public boolean contains(Item object);

  /**
   * Returns the items also found in the given collection as a new list.
   */
  public ImmutableList intersect(final Collection intersect);

  public void clear();

  public void sort(Comparator by);
}
