package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import nl.gallafen.train.model.Direction;

/**
 * {@code SideListener} sets the block side of the selected tree node according
 * to the selected menu item's value. The value (side) is read from the source object's
 * client properties.
 */
class SideListener implements ActionListener
{
   final BlockPanel owner;

   SideListener(BlockPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      JComponent source = (JComponent) event.getSource();
      Direction side = (Direction) source.getClientProperty(Direction.class);
      // Items with no Direction property do nothing.
      if (side != null)
         owner.setSide(side);
   }
}
