package nl.gallafen.train.layout;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an ItemList from the given node onward; changing the list while iterating may skip or
 * repeat items.
 */
final class ItemIterator implements Iterator {

   private final ItemList list;
   private ItemNode nextNode;
   private BoardItem last;

   ItemIterator(ItemList list, ItemNode start) {
      this.list = list;
      this.nextNode = start;
   }

   @Override
   public boolean hasNext() {
      return nextNode != null;
   }

   @Override
   public Object next() {
      ItemNode node = nextNode;
      if (node == null) throw new NoSuchElementException();
      nextNode = node.next();
      last = node.item();
      return last;
   }

   /**
    * Removes the item returned last from the list it came from.
    */
   @Override
   public void remove() {
      if (last == null) throw new IllegalStateException();
      list.remove(last);
      last = null;
   }
}
