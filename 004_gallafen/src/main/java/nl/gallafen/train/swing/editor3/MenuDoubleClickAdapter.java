package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * {@code MenuDoubleClickAdapter} invokes the action on the owning menu on a double-click.
 *
 */
class MenuDoubleClickAdapter extends MouseAdapter
{
   final ActionMenu owner;

   MenuDoubleClickAdapter(ActionMenu owner)
   {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      // Only an exact double click runs the menu's execute.
      if ((e.getClickCount()) == 2)
         owner.execute();
   }

}
