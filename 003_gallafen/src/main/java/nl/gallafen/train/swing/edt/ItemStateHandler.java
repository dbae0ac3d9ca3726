/*
 * Routes item create, update and delete notifications to abstract hooks on the Swing event
 * dispatch thread. Hooks are called inline from that thread and queued with invokeLater from other
 * threads.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.ItemAdapter;
import nl.gallafen.train.model.Item;

public abstract class ItemStateHandler extends ItemAdapter
{

   @Override
   public void itemCreated(Item item)
   {
      if (SwingUtilities.isEventDispatchThread())
         onCreated(item);
      else
         SwingUtilities.invokeLater(() -> onCreated(item));
   }

   @Override
   public void itemUpdated(Item item)
   {
      if (SwingUtilities.isEventDispatchThread())
         onUpdated(item);
      else
         SwingUtilities.invokeLater(() -> onUpdated(item));
   }

   @Override
   public void itemDeleted(Item item)
   {
      if (SwingUtilities.isEventDispatchThread())
         onDeleted(item);
      else
         SwingUtilities.invokeLater(() -> onDeleted(item));
   }

   /**
    * Queued hooks run in posting order, so a create queued before a delete for the same item is
    * handled first.
    */
   protected abstract void onCreated(Item item);

   protected abstract void onUpdated(Item item);

   protected abstract void onDeleted(Item item);

}
