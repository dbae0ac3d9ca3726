package nl.gallafen.train.layout;

import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

/**
 * Builds the item list of a board from the items of another board. Each item is copied and
 * attached to the new owner, so the two boards share no items.
 */
public final class ItemListFactory {

   private ItemListFactory() {
   }

   public static ItemList create(BoardOwner owner, ImmutableList source) {
      ItemList items = new ItemList();
      source.forEach((Consumer<BoardItem>) t -> items.add(t.copy().attachTo(owner)));
      return items;
   }
}
