/*
 * Connects the generic edit buttons to the lane editor: append adds a lane at the end, insert puts
 * a new lane at the selected row through duplicateLane, and remove deletes the selected lane.
 */
package nl.gallafen.train.swing.editor5;

/**
 * Lane editor buttons.
 */
class LaneButtons extends EditButtons {
   final LaneEditor owner;

   /**
    * Constructor.
    *
    * @param owner
    *           Lane editor.
    */
   LaneButtons(final LaneEditor owner) {
      this.owner = owner;
   }

   @Override
   protected void onAppend() {
      owner.addLane();
   }

   @Override
   protected void onInsert() {
      owner.duplicateLane();
   }

   @Override
   protected void onRemove() {
      owner.removeLane();
   }
}
