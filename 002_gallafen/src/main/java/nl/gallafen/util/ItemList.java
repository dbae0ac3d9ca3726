package nl.gallafen.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A pool of items that a search takes items out of while it walks them; a copy can be walked
 * without changing the original.
 */
public final class ItemList implements Iterable {

  private final ArrayList items;

  public ItemList(Collection items) {
    this.items = new ArrayList(items);
  }

  public ItemList copy() {
    return new ItemList(items);
  }

  public void removeAll(Collection others) {
    items.removeAll(others);
  }

  public int size() {
    return items.size();
  }

  /**
   * The iterator may remove the item it last returned from the pool.
   */
  @Override
  public Iterator iterator() {
    return items.iterator();
  }
}
