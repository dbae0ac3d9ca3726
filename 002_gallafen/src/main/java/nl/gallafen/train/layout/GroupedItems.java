package nl.gallafen.train.layout;

import java.util.function.Consumer;
import java.util.function.Function;

import nl.gallafen.util.ImmutableList;

/**
 * Group of items that can be moved as one and moved back. While grouped is set, the members are
 * out of the list.
 */
final class GroupedItems extends ElementGroup implements ItemGroupView {

   private int movedX;
   private int movedY;
   private boolean grouped;
   final ItemList list;
   /**
    * The change that the last undo took back, kept for redo: the offset and whether the members
    * were detached.
    */
   private int undoneX;
   private int undoneY;
   private boolean undoneDetach;
   private boolean redoable;

   public GroupedItems(ItemList list, TileBounds origin, ImmutableList items) {
      super(origin, items);
      this.list = list;
   }

   /**
    * Removes the members from the list once; later calls do nothing until undo or clear.
    */
   @Override
   public void detach() {
      if (!grouped) {
         members.forEach((Consumer<BoardItem>) list::remove);
         grouped = true;
      }
   }

   @Override
   public void moveBy(int dx, int dy) {
      list.translateAll(members, dx, dy);

      // The running offset is kept so undo can return the members by the exact same amount.
      origin.x += dx;
      origin.y += dy;
      movedX += dx;
      movedY += dy;
   }

   /**
    * A detached group reports empty even though it still holds its members.
    */
   @Override
   public boolean isEmpty() {
      return grouped ? true : super.isEmpty();
   }

   @Override
   public ImmutableList getMembers() {
      if (grouped) return ImmutableList.empty();
      return super.getMembers();
   }

   @Override
   public final ItemSelection copySelection() {
      TileBounds copiedOrigin = new TileBounds(origin);
      return new ElementGroup(copiedOrigin, members.map((Function<BoardItem, BoardItem>) BoardItem::copy));
   }

   /**
    * The group counts as changed once it is detached or moved by a nonzero amount.
    */
   @Override
   public boolean isDirty() {
      return grouped || movedX != 0 || movedY != 0;
   }

   /**
    * A detached group's members are moved back and reinserted; otherwise they are shifted back in
    * place. The origin is restored in both cases.
    */
   @Override
   public void undo() {
      undoneX = movedX;
      undoneY = movedY;
      undoneDetach = grouped;
      redoable = isDirty();
      if (grouped) {
         members.forEach((Consumer<BoardItem>) item -> {
            item.translate(-movedX, -movedY);
            list.reinsert(item);
         });
         grouped = false;
      }
      else
         list.translateAll(members, -movedX, -movedY);

      // restore offset
      origin.x -= movedX;
      origin.y -= movedY;
      movedX = 0;
      movedY = 0;
   }

   /**
    * Detaches the members again when the undone change had detached them, and moves them by the
    * undone offset. Nothing happens when there is no undone change, or when it was already redone.
    */
   @Override
   public void redo() {
      if (redoable) {
         redoable = false;
         if (undoneDetach)
            detach();
         moveBy(undoneX, undoneY);
      }
   }

   /**
    * A detached group is emptied by the superclass and marked attached again. Otherwise only the
    * member list is dropped, and the items stay on the board.
    */
   @Override
   public void clear() {
      if (grouped) {
         super.clear();
         grouped = false;
      }
      else
         members = ImmutableList.empty();
   }

}
