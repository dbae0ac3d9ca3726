/*
 * Holds board items in a doubly linked list of ItemNodes from head to tail in painting order, with
 * count kept equal to the number of nodes. add places items of a special draw layer by cell
 * through tryPlace. tryPlace gives the item an index one above the topmost item covering its
 * centre, and may replace or drop an item in the same cell. insert then links the node, starting
 * from the tail or the head. remove first runs reorderFrom, which lowers the index of items
 * stacked above the removed one. GroupedItems moves its members through translateAll and puts them
 * back with reinsert.
 */
package nl.gallafen.train.layout;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.train.route.DrawLayer;

public final class ItemList implements Iterable {

   private ItemNode head;
   private ItemNode tail;
   private int count = 0;

   /**
    * Each item is disposed before the nodes are dropped.
    */
   public void disposeAll() {
      forEach((Consumer<BoardItem>) BoardItem::dispose);
      reset();
   }

   public int size() {
      return count;
   }

   public void reset() {
      head = null;
      tail = null;
      count = 0;
   }

   /**
    * Copies the items head to tail into a new ObjectList sized to count.
    */
   public ObjectList toSet() {
      ObjectList set = ObjectList.withCapacity(count);
      for (ItemNode node = head; node != null; node = node.next())
         set.add(node.item());

      return set;
   }

   public ObjectList filter(Predicate condition) {
      ObjectList filtered = ObjectList.create();
      for (ItemNode node = head; node != null; node = node.next()) {
         if (condition.test(node.item())) filtered.add(node.item());
      }

      return filtered;
   }

   public BoardItem findFirst(Predicate condition) {
      for (ItemNode node = head; node != null; node = node.next()) {
         BoardItem item = node.item();
         if (condition.test(item)) return item;
      }

      return null;
   }

   /**
    * Searches from the tail, so the item painted last wins.
    */
   public BoardItem findLast(Predicate condition) {
      for (ItemNode node = tail; node != null; node = node.prev()) {
         BoardItem item = node.item();
         if (condition.test(item)) return item;
      }

      return null;
   }

   private ItemNode findNode(Predicate condition) {
      for (ItemNode node = tail; node != null; node = node.prev()) {
         if (condition.test(node.item())) return node;
      }

      return null;
   }

   /**
    * Returns false at once for a kind that is not special, leaving the index as it was. Otherwise
    * the index is one above the topmost item covering the centre, or 0 when none does.
    */
   private boolean tryPlace(BoardItem item, boolean remove) {
      if (!item.getKind().isSpecial()) return false;

      Bounds element = item.getElement();
      double x = element.getCenterX();
      double y = element.getCenterY();

      ItemNode cellItem = findNode((Predicate<BoardItem>) t -> t.containsPoint(x, y));
      boolean removed = false;

      int index = 0;
      if (cellItem != null) {
         BoardItem cellBoardItem = cellItem.item();
         index = cellBoardItem.getIndex() + 1;
         // When the item shares that cell and remove is set, an item of the same kind has its node
         // taken over, and the method returns true so add inserts nothing. Another special item
         // has its node removed instead. In both cases the index drops by one, since the new item
         // takes that place: a covering index of 2 gives 3, or 2 after replacing.
         if (remove && item.sharesCell(cellBoardItem)) {
            DrawLayer owner = cellBoardItem.getKind();
            if (owner == item.getKind()) {
               // replace itemNode
               cellItem.setItem(item);
               removed = true;
            }
            else if (owner.isSpecial())
               removeNode(cellItem);

            if (removed || owner.isSpecial()) index--;
         }
      }

      item.setIndex(index);
      return removed;
   }

   public void add(BoardItem item) {
      // An item that already has an index skips placement; any other is inserted unless tryPlace
      // replaced an existing node with it.
      if (item.getIndex() != BoardItem.NO_INDEX || !tryPlace(item, true)) insert(item);
   }

   private void insert(BoardItem item) {
      ItemNode itemNode = new ItemNode(item);
      if (head == null) {
         head = itemNode;
         tail = itemNode;
      }
      else {
         // A positive priority or an index above zero starts the search at the tail, otherwise at
         // the head. Afterwards the node becomes head when it has no predecessor, or tail when it
         // has no successor.
         ItemNode start = (item.getKind().getPriority() > 0 || (item.getIndex() > 0)) ? tail : head;
         if (start.insert(itemNode) < 0) {
            if (itemNode.prev() == null) head = itemNode;
         }
         else {
            if (itemNode.next() == null) tail = itemNode;
         }
      }

      count++;
   }

   /**
    * Works out the index without replacing or removing anything, and always inserts the item.
    */
   void reinsert(BoardItem item) {
      tryPlace(item, false);
      insert(item);
   }

   @SuppressWarnings("unused")
   private void check() {
      ItemNode node = head;
      ItemNode prev = null;

      int i = 0;
      while (node != null) {
         if (node.prev() != prev) {
            System.out.println("BoardItem:" + node);
            break;
         }

         i++;
         prev = node;
         node = node.next();
      }

      if (count != i) System.out.println("ItemCount:" + i + " != " + count);
   }

   /**
    * Runs before a node is unlinked, and does nothing for a negative index. Each later item that
    * covers the removed item's centre and has a higher index gets its index lowered by one and is
    * moved up behind prevNode, so a stack in a cell stays contiguous: an item at index 2 above a
    * removed index 1 becomes 1.
    */
   private void reorderFrom(ItemNode firstNode) {
      BoardItem firstItem = firstNode.item();
      int firstIndex = firstItem.getIndex();
      if (firstIndex < 0) return;

      ItemNode node = firstNode.next();
      ItemNode prevNode = node;

      // skip items with the same index
      while (node != null && node.item().getIndex() == firstIndex)
         node = node.next();

      if (node != null) {
         Bounds bounds = firstItem.getElement();
         double x = bounds.getCenterX();
         double y = bounds.getCenterY();

         while (node != null) {
            ItemNode next = node.next();

            BoardItem item = node.item();
            if (item.containsPoint(x, y)) {
               int index = item.getIndex();
               if (index > firstIndex) {
                  item.setIndex(index - 1);

                  // The node is moved only when it is not already in place, and tail is updated
                  // first if it was the last node.
                  if (node != prevNode) {
                     if (next == null) tail = node.prev();
                     node.unlink();
                     prevNode.insert(node);
                  }

                  prevNode = next; // next item
               }
            }
            node = next;
         }
      }
   }

   /**
    * Finds the node by identity; returns false when the item is not in the list.
    */
   public boolean remove(BoardItem item) {
      ItemNode node = nodeOf(item);
      if (node != null) {
         reorderFrom(node); // reorder items
         removeNode(node);
         return true;
      }

      return false;
   }

   private ItemNode nodeOf(BoardItem item) {
      ItemNode found = null;
      for (ItemNode iter = head; iter != null; iter = iter.next()) {
         if (item == iter.item()) {
            found = iter;
            break;
         }
      }
      return found;
   }

   private void removeNode(ItemNode node) {
      // Head and tail are updated before unlink, while the node's links can still be read.
      if (node == head) head = node.next();
      if (node == tail) tail = node.prev();

      node.unlink();
      count--;
   }

   @Override
   public Iterator iterator() {
      final ItemNode first = head;
      return new ItemIterator(this, first);
   }

   @Override
   @SuppressWarnings("unchecked")
   public void forEach(Consumer consumer) {
      for (ItemNode node = head; node != null; node = node.next())
         consumer.accept(node.item());
   }

   @SuppressWarnings("unchecked")
   public void forEachReversed(Consumer consumer) {
      for (ItemNode node = tail; node != null; node = node.prev())
         consumer.accept(node.item());
   }

   public void translateWithin(Bounds bounds, int dx, int dy) {
      for (ItemNode node = head; node != null; node = node.next()) {
         BoardItem item = node.item();
         // Items are moved where they lie and keep their nodes and indexes.
         if (bounds.overlaps(item.getElement())) item.translate(dx, dy);
      }
   }

   /**
    * An item found in the list is removed, moved and reinserted, so its order and index follow its
    * new cell. An item not in the list, such as a detached group member, is only moved.
    */
   void translateAll(final List items, int dx, int dy) {
      for (BoardItem o : (List<BoardItem>) items) {
         ItemNode node = nodeOf(o);
         if (node == null) o.translate(dx, dy);

         else {
            remove(o);
            o.translate(dx, dy);
            reinsert(o);
         }
      }
   }

   public ItemGroupView groupOf(BoardItem item) {
      return viewOf(item.getElement(), ImmutableList.of(item));
   }

   /**
    * Only items that the bounds fully enclose join the view.
    */
   public ItemGroupView viewIn(Bounds bounds) {
      ObjectList list = ObjectList.create();
      for (ItemNode node = head; node != null; node = node.next()) {
         BoardItem boardItem = node.item();
         Bounds elem = boardItem.getElement();
         if (bounds.encloses(elem)) list.add(boardItem);
      }

      return viewOf(bounds, list.toList());
   }

   public ItemGroupView viewOf(final Bounds bounds, ImmutableList items) {
      TileBounds tileBounds = new TileBounds(bounds);
      return new GroupedItems(this, tileBounds, items);
   }

   public ItemGroupView addAndView(final Bounds bounds, final ImmutableList items) {
      // Each item is reinserted before the view is made, so the group's members are in the list
      // when it is returned.
      items.forEach((Consumer<BoardItem>) this::reinsert);
      return new GroupedItems(this, new TileBounds(bounds), items);
   }
}
