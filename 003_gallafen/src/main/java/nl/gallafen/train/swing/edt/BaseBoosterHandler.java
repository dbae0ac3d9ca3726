package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterFrame;
import nl.gallafen.train.model.BoosterProperty;

/**
 * Booster frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseBoosterHandler
{

   public void boosterAdded(BoosterFrame frame, Booster booster)
   {
      // Inline on the event thread; from other threads the hook runs later, after this method
      // returns.
      if (SwingUtilities.isEventDispatchThread())
         elementAdded(frame, booster);
      else
         SwingUtilities.invokeLater(() -> elementAdded(frame, booster));
   }

   public void boosterRemoved(BoosterFrame frame, Booster booster)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementRemoved(frame, booster);
      else
         SwingUtilities.invokeLater(() -> elementRemoved(frame, booster));
   }

   public void frameReloaded(BoosterFrame frame)
   {
      if (SwingUtilities.isEventDispatchThread())
         reloaded(frame);
      else
         SwingUtilities.invokeLater(() -> reloaded(frame));
   }

   /**
    * The changed value is not forwarded; elementChanged must read it from the booster.
    */
   public void boosterChanged(BoosterFrame frame, Booster booster, BoosterProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementChanged(frame, booster, property);
      else
         SwingUtilities.invokeLater(() -> elementChanged(frame, booster, property));
   }

   protected abstract void elementAdded(BoosterFrame frame, Booster booster);

   protected abstract void elementRemoved(BoosterFrame frame, Booster booster);

   protected abstract void reloaded(BoosterFrame frame);

   protected abstract void elementChanged(BoosterFrame frame, Booster booster, BoosterProperty property);

}
