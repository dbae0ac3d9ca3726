package nl.gallafen.train.layout;

/**
 * A selection on the board that can be taken out of the item list, moved as one and moved back.
 */
public interface ItemGroupView extends ItemSelection {

   /**
    * Takes the members out of the item list.
    */
   void detach();

   void moveBy(int dx, int dy);

   ItemSelection copySelection();

   /**
    * True once the group was detached or moved.
    */
   boolean isDirty();

   /**
    * Moves the members back to where they were and puts detached members back in the list.
    */
   void undo();

   /**
    * Makes the change again that the last undo took back.
    */
   void redo();

}
