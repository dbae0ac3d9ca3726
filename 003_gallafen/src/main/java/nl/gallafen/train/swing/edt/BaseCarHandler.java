package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarFrame;
import nl.gallafen.train.model.CarProperty;

/**
 * Car frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseCarHandler
{

   public void carAdded(CarFrame frame, Car car)
   {
      // Inline on the event thread; from other threads the hook runs later, after this method
      // returns.
      if (SwingUtilities.isEventDispatchThread())
         elementAdded(frame, car);
      else
         SwingUtilities.invokeLater(() -> elementAdded(frame, car));
   }

   public void carRemoved(CarFrame frame, Car car)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementRemoved(frame, car);
      else
         SwingUtilities.invokeLater(() -> elementRemoved(frame, car));
   }

   /**
    * The changed value is not forwarded; elementChanged must read it from the car.
    */
   public void carChanged(CarFrame frame, Car car, CarProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementChanged(frame, car, property);
      else
         SwingUtilities.invokeLater(() -> elementChanged(frame, car, property));
   }

   protected abstract void elementAdded(CarFrame frame, Car car);

   protected abstract void elementRemoved(CarFrame frame, Car car);

   protected abstract void reloaded(CarFrame frame);

   protected abstract void elementChanged(CarFrame frame, Car car, CarProperty property);

}
