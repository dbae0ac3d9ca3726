/*
 * Forwards block property changes from the train event adapter to a BlockView, calling
 * updateProperty on the Swing event dispatch thread. Generic valueChanged calls are cast and
 * routed into the same path.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.swing.view.BlockView;

class ElementPropertyHandler extends TrainEventAdapter
{
   final BlockView target;

   ElementPropertyHandler(BlockView target)
   {
      super();
      this.target = target;
   }

   /**
    * The value is not passed on; the view reads the property from the block itself.
    */
   @Override
   public void onTrainEvent(Block2 block, ElementProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         target.updateProperty(block, property);
      }
      else
      {
         SwingUtilities.invokeLater(() -> target.updateProperty(block, property));
      }
   }
   @Override
   public void valueChanged(Configurable event, StateFlags key, Object value)
   {
      onTrainEvent((Block2)event, (ElementProperty)key, value);
   }
}
