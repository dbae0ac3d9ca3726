/*
 * Forwards car set notifications to abstract hooks on the Swing event dispatch thread. A hook runs
 * inline when the call is already on that thread and through invokeLater otherwise, so hooks may
 * update Swing components directly.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.CarSetAdapter;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarSet;

public abstract class CarEventHandler extends CarSetAdapter
{

   @Override
   public void carAdded(CarSet set, Car car)
   {
      if (SwingUtilities.isEventDispatchThread())
         added(set, car);
      else
         SwingUtilities.invokeLater(() -> added(set, car));
   }

   @Override
   public void carRemoved(CarSet set, Car car)
   {
      if (SwingUtilities.isEventDispatchThread())
         removed(set, car);
      else
         SwingUtilities.invokeLater(() -> removed(set, car));
   }

   @Override
   public void carsCleared(CarSet set)
   {
      if (SwingUtilities.isEventDispatchThread())
         cleared(set);
      else
         SwingUtilities.invokeLater(() -> cleared(set));
   }

   @Override
   public void carChanged(CarSet set, Car car, CarProperty property, Object value)
   {
      // Only the changed property reaches the hook, not the new value.
      if (SwingUtilities.isEventDispatchThread())
         changed(set, car, property);
      else
         SwingUtilities.invokeLater(() -> changed(set, car, property));
   }

   /**
    * When both are queued, an add followed by a remove for the same car reaches the subclass in
    * that order.
    */
   protected abstract void added(CarSet set, Car car);

   protected abstract void removed(CarSet set, Car car);

   protected abstract void cleared(CarSet set);

   protected abstract void changed(CarSet set, Car car, CarProperty property);

}
