/*
 * Runs the secondary action of the DualPanel's change listener on a double-click; other click
 * counts do nothing.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SecondaryDoubleClickAdapter extends MouseAdapter
{
   final DualPanel view;

   SecondaryDoubleClickAdapter(DualPanel panel)
   {
      view = panel;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      if (e.getClickCount() == 2)
      {
         view.getChangeListener()
             .runSecondary();
      }
   }
}
