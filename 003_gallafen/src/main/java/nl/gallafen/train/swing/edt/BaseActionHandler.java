package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.ActionDef;
import nl.gallafen.train.model.ActionFrame;
import nl.gallafen.train.model.ActionProperty;

/**
 * Action frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseActionHandler
{

   public void actionAdded(ActionFrame frame, ActionDef action)
   {
      // Inline on the event thread; from other threads the hook runs later, after this method
      // returns.
      if (SwingUtilities.isEventDispatchThread())
         elementAdded(frame, action);
      else
         SwingUtilities.invokeLater(() -> elementAdded(frame, action));
   }

   public void actionRemoved(ActionFrame frame, ActionDef action)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementRemoved(frame, action);
      else
         SwingUtilities.invokeLater(() -> elementRemoved(frame, action));
   }

   public void frameReloaded(ActionFrame frame)
   {
      if (SwingUtilities.isEventDispatchThread())
         reloaded(frame);
      else
         SwingUtilities.invokeLater(() -> reloaded(frame));
   }

   /**
    * The changed value is not forwarded; elementChanged must read it from the action.
    */
   public void actionChanged(ActionFrame frame, ActionDef action, ActionProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementChanged(frame, action, property);
      else
         SwingUtilities.invokeLater(() -> elementChanged(frame, action, property));
   }

   protected abstract void elementAdded(ActionFrame frame, ActionDef action);

   protected abstract void elementRemoved(ActionFrame frame, ActionDef action);

   protected abstract void reloaded(ActionFrame frame);

   protected abstract void elementChanged(ActionFrame frame, ActionDef action, ActionProperty property);

}
