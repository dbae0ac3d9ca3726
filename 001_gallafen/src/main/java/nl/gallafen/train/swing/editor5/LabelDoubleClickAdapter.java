/*
 * Calls SpeedPanel.onReset, which unchecks every speed field, when the label gets exactly two
 * clicks.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LabelDoubleClickAdapter extends MouseAdapter
{
   final SpeedPanel speedPanel;

   LabelDoubleClickAdapter(SpeedPanel speedPanel)
   {
      this.speedPanel = speedPanel;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      if (e.getClickCount() == 2)
      {
         speedPanel.onReset();
      }
   }
}
