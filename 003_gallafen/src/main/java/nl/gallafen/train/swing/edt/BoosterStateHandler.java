/*
 * Marshals booster set notifications onto the Swing event dispatch thread and passes them to
 * abstract hooks for attach, detach, reset and configuration. Calls made on that thread run the
 * hook directly; calls from other threads queue it with invokeLater.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.BoosterSetListener;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterSettings;
import nl.gallafen.train.model.BoosterState;

public abstract class BoosterStateHandler implements BoosterSetListener
{

   @Override
   public void boosterAttached(BoosterState state, Booster booster)
   {
      if (SwingUtilities.isEventDispatchThread())
         attached(state, booster);
      else
         SwingUtilities.invokeLater(() -> attached(state, booster));
   }

   @Override
   public void boosterDetached(BoosterState state, Booster booster)
   {
      if (SwingUtilities.isEventDispatchThread())
         detached(state, booster);
      else
         SwingUtilities.invokeLater(() -> detached(state, booster));
   }

   @Override
   public void boostersReset(BoosterState state)
   {
      if (SwingUtilities.isEventDispatchThread())
         reset(state);
      else
         SwingUtilities.invokeLater(() -> reset(state));
   }

   /**
    * The configured value is dropped; the hook gets the settings key and must read the current
    * value itself.
    */
   @Override
   public void boosterConfigured(BoosterState state, Booster booster, BoosterSettings settings, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         configured(state, booster, settings);
      else
         SwingUtilities.invokeLater(() -> configured(state, booster, settings));
   }

   /**
    * Subclass hooks, each invoked on the event dispatch thread.
    */
   protected abstract void attached(BoosterState state, Booster booster);

   protected abstract void detached(BoosterState state, Booster booster);

   protected abstract void reset(BoosterState state);

   protected abstract void configured(BoosterState state, Booster booster, BoosterSettings settings);

}
