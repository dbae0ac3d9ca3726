package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * {@code TertiaryDoubleClickAdapter} is used to trigger the tertiary action on a double-click.
 *
 *
 */
class TertiaryDoubleClickAdapter extends MouseAdapter
{
   final BlockPanel owner;

   TertiaryDoubleClickAdapter(BlockPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent event)
   {
      // Only an exact double click runs the parent panel's tertiary action.
      if (event.getClickCount() == 2)
         owner.getParentPanel().performTertiaryAction();
   }
}
