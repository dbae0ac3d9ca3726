package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * {@code PrimaryDoubleClickAdapter} is used to trigger the primary action on a double-click.
 *
 *
 */
class PrimaryDoubleClickAdapter extends MouseAdapter
{
   final BlockPanel owner;

   PrimaryDoubleClickAdapter(BlockPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent event)
   {
      // Only an exact double click runs the parent panel's primary action.
      if (event.getClickCount() == 2)
         owner.getParentPanel().performPrimaryAction();
   }
}
