/*
 * Maps the move-button callbacks onto BlockTrainsPanel: remove deletes the selected row, insert
 * adds at the selection, append adds at the end, and the two move calls shift the selected row by
 * one.
 */
package nl.gallafen.train.swing.editor5;

class TrainTableActions extends MoveButtons
{
   final BlockTrainsPanel owner;

   TrainTableActions(BlockTrainsPanel owner)
   {
      super();
      this.owner = owner;
   }

   @Override
   protected void onRemove()
   {
      owner.removeRow();
   }

   @Override
   protected void onInsert()
   {
      owner.addAtSelection();
   }

   @Override
   protected void onAppend()
   {
      owner.addRow();
   }

   @Override
   protected void onMoveUp()
   {
      owner.moveUp();
   }

   @Override
   protected void onMoveDown()
   {
      owner.moveDown();
   }
}
