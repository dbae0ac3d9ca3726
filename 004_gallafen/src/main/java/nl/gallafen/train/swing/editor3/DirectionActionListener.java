package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import nl.gallafen.train.model.Direction;

/**
 * {@code DirectionActionListener} is used to update the block's side according
 * to the selected menu item's value. The value (state) is read from the source object's
 * client properties.
 *
 *
 */
class DirectionActionListener implements ActionListener
{
   final BlockPanel owner;

   DirectionActionListener(BlockPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      // The source must be a JComponent or this cast fails; items without a Direction client
      // property are ignored.
      JComponent source = (JComponent) event.getSource();
      Direction side = (Direction) source.getClientProperty(Direction.class);
      // A null side leaves the block unchanged.
      if (side != null)
         owner.setSide(side);
   }
}
