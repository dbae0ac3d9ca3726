package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * {@code MenuActionListener} invokes the action on the owning menu.
 *
 */
class MenuActionListener implements ActionListener
{
   final ActionMenu owner;

   MenuActionListener(ActionMenu owner)
   {
      this.owner = owner;
   };

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Each action event runs the owning menu's execute, without reading the event.
      owner.execute();
   }

}
