package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * {@code ApplyAction} is used to trigger the parent panel's tertiary action.
 *
 */
class ApplyAction implements ActionListener
{
   final BlockPanel owner;

   ApplyAction(BlockPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      // The same tertiary action as a double click on the tertiary list.
      owner.getParentPanel().performTertiaryAction();
   }
}
