package nl.gallafen.train.layout;

/**
 * Link of the ItemList chain. Nodes are kept in paint order: by layer, then by stacking index.
 */
final class ItemNode {

   private ItemNode prev;
   private ItemNode next;
   private BoardItem item;

   ItemNode(BoardItem item) {
      this.item = item;
   }

   BoardItem item() {
      return item;
   }

   void setItem(BoardItem item) {
      this.item = item;
   }

   ItemNode prev() {
      return prev;
   }

   ItemNode next() {
      return next;
   }

   /**
    * Both neighbours are linked to each other and this node's links are cleared.
    */
   void unlink() {
      if (prev != null) prev.next = next;
      if (next != null) next.prev = prev;
      prev = null;
      next = null;
   }

   private void linkAfter(ItemNode node) {
      if (next != null) next.prev = node;
      node.prev = this;
      node.next = next;
      next = node;
   }

   private void linkBefore(ItemNode node) {
      if (prev != null) prev.next = node;
      node.prev = prev;
      node.next = this;
      prev = node;
   }

   private static int compare(BoardItem a, BoardItem b) {
      int layer = Integer.compare(a.getLayer(), b.getLayer());
      return layer != 0 ? layer : Integer.compare(a.getIndex(), b.getIndex());
   }

   /**
    * Links the node in paint order, walking from this node towards the head or the tail. An item
    * equal to the items it meets goes before them. Returns -1 when the node was linked before a
    * node, 1 when it was linked after one.
    */
   int insert(ItemNode node) {
      BoardItem newItem = node.item;
      ItemNode check = this;
      if (compare(newItem, check.item) > 0) {
         while (check.next != null && compare(check.next.item, newItem) < 0)
            check = check.next;

         check.linkAfter(node);
         return 1;
      }

      while (check.prev != null && compare(check.prev.item, newItem) >= 0)
         check = check.prev;

      check.linkBefore(node);
      return -1;
   }

   @Override
   public String toString() {
      return String.valueOf(item);
   }
}
