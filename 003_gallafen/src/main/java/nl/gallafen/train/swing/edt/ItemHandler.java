/*
 * Funnels item change notifications to onItem on the Swing event dispatch thread, inline when
 * already there and through invokeLater otherwise.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.ItemAdapter;
import nl.gallafen.train.model.Item;

public abstract class ItemHandler extends ItemAdapter
{

   @Override
   public void itemChanged(Item item)
   {
      if (SwingUtilities.isEventDispatchThread())
         onItem(item);
      else
         SwingUtilities.invokeLater(() -> onItem(item));
   }

   protected abstract void onItem(Item item);

}
