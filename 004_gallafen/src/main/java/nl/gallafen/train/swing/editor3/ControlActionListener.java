package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import nl.gallafen.train.model.SignalState;

/**
 * {@code ControlActionListener} is used to update the block's control according
 * to the selected menu item's value. The value (state) is read from the source object's
 * client properties.
 *
 *
 */
class ControlActionListener implements ActionListener
{
   final BlockPanel owner;

   ControlActionListener(BlockPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      // The source must be a JComponent; the SignalState is stored as a client property keyed by
      // its class.
      JComponent source = (JComponent) event.getSource();
      SignalState control = (SignalState) source.getClientProperty(SignalState.class);
      // Items with no SignalState property do nothing.
      if (control != null)
         owner.setState(control);
   }
}
