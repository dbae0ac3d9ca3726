package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * {@code SecondaryDoubleClickAdapter} is used to trigger the secondary action on a double-click.
 *
 *
 */
class SecondaryDoubleClickAdapter extends MouseAdapter
{
   final BlockPanel owner;

   SecondaryDoubleClickAdapter(BlockPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent event)
   {
      // Only an exact double click runs the parent panel's secondary action.
      if (event.getClickCount() == 2)
         owner.getParentPanel().performSecondaryAction();
   }
}
