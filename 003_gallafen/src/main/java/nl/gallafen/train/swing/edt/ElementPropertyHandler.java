package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.NodeAdapterBase;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;

/**
 * Forwards block property changes to a BlockView, always calling updateProperty on the Swing event
 * thread.
 */
class ElementPropertyHandler extends NodeAdapterBase
{
   final BlockView target;

   ElementPropertyHandler(BlockView target)
   {
      super();
      this.target = target;
   }

   @Override
   public void blockPropertyChanged(Block2 block, ElementProperty property, Object value)
   {
      // Already on the event thread: update at once so the view reflects the change before this
      // call returns.
      if (SwingUtilities.isEventDispatchThread())
      {
         target.updateProperty(block, property);
      }
      else
      {
         SwingUtilities.invokeLater(() -> target.updateProperty(block, property));
      }
   }
   /**
    * Generic part change; assumes the event is a Block and the key an ElementProperty, else
    * ClassCastException.
    */
   @Override
   public void partChanged(Event event, PartKey key, Object value)
   {
      blockPropertyChanged((Block2)event, (ElementProperty)key, value);
   }
}
