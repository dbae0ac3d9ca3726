package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.NodeEventArgs;
import nl.gallafen.train.model.NodeFrame;

/**
 * Node frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseConsumerHandler
{

   public void itemAdded(NodeFrame frame, Item item)
   {
      // Inline on the event thread; from other threads the hook runs later, after this method
      // returns.
      if (SwingUtilities.isEventDispatchThread())
         elementAdded(frame, item);
      else
         SwingUtilities.invokeLater(() -> elementAdded(frame, item));
   }

   public void itemRemoved(NodeFrame frame, Item item)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementRemoved(frame, item);
      else
         SwingUtilities.invokeLater(() -> elementRemoved(frame, item));
   }

   /**
    * The changed value is not forwarded; elementChanged must read it from the item.
    */
   public void itemChanged(NodeFrame frame, Item item, NodeEventArgs property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementChanged(frame, item, property);
      else
         SwingUtilities.invokeLater(() -> elementChanged(frame, item, property));
   }

   protected abstract void elementAdded(NodeFrame frame, Item item);

   protected abstract void elementRemoved(NodeFrame frame, Item item);

   protected abstract void reloaded(NodeFrame frame);

   protected abstract void elementChanged(NodeFrame frame, Item item, NodeEventArgs property);

}
