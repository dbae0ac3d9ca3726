package nl.gallafen.train.layout;

import java.util.function.Consumer;
import java.util.function.Function;

import nl.gallafen.util.ImmutableList;

/**
 * Items chosen together, with the bounds they came from. The items are not tied to any list.
 */
class ElementGroup implements ItemSelection {

   final TileBounds origin;
   ImmutableList members;

   public ElementGroup(TileBounds origin, ImmutableList members) {
      this.origin = origin;
      this.members = members;
   }

   @Override
   public Bounds getOrigin() {
      return origin;
   }

   /**
    * The members are copied, so the items themselves stay where they are.
    */
   @Override
   public ImmutableList translatedTo(Bounds next) {
      final int dx = next.getX() - origin.getX();
      final int dy = next.getY() - origin.getY();
      return members.map((Function<BoardItem, BoardItem>) item -> {
         BoardItem copy = item.copy();
         copy.translate(dx, dy);
         return copy;
      });
   }

   @Override
   public ImmutableList getMembers() {
      return members;
   }

   @Override
   public boolean isEmpty() {
      return members.isEmpty();
   }

   /**
    * The members are disposed and dropped.
    */
   @Override
   public void clear() {
      members.forEach((Consumer<BoardItem>) BoardItem::dispose);
      members = ImmutableList.empty();
   }

}
