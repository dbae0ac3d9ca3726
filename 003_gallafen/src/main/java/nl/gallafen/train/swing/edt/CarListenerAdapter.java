/*
 * Translates car listener callbacks for one CarLaneTracker, moving each onto the Swing event
 * dispatch thread before calling the tracker's matching hook. Decoder-level and generic part
 * callbacks are cast to Car and CarProperty and routed to the car-level methods. A location change
 * updates the tracker's lane on the calling thread. Disposal clears the tracked car if it is still
 * the same one. Start, stop, status and move callbacks do nothing.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.CarFilter;
import nl.gallafen.train.listener.CarListener;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarAccessory;
import nl.gallafen.train.model.CarEvent;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;

class CarListenerAdapter implements CarListener
{
   final CarFilter filter;
   final CarLaneTracker tracker;

   CarListenerAdapter(CarLaneTracker tracker, CarFilter filter)
   {
      this.tracker = tracker;
      this.filter = filter;
   }

   /**
    * The identity check runs on the event thread. If the car was replaced before a queued check
    * runs, the check fails and the new car stays tracked.
    */
   public void carDetached(Car car)
   {
      Runnable detach = () -> {
         if (tracker.getCar() == car)
            tracker.setCar(null);
      };
      if (SwingUtilities.isEventDispatchThread())
         detach.run();
      else
         SwingUtilities.invokeLater(detach);
   }

   @Override
   public void locationChanged(Car car, CarEvent event)
   {
      // Runs on the calling thread, not the event thread. setLane takes the tracker's lock, does
      // nothing if the lane is unchanged, and posts onLaneSet itself.
      tracker.setLane(car.getLocation().getLane());
   }

   public void carCleared(Car car)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onCarCleared(car);
      else
         SwingUtilities.invokeLater(() -> tracker.onCarCleared(car));
   }

   @Override
   public void carActivated(Car car)
   {
      // The filter is consulted on the calling thread; a rejected car produces no onCarAdded.
      if (filter.accepts(car))
         if (SwingUtilities.isEventDispatchThread())
            tracker.onCarAdded(car);
         else
            SwingUtilities.invokeLater(() -> tracker.onCarAdded(car));
   }

   @Override
   public void carStarted(Car car)
   {
   }

   @Override
   public void carStopped(Car car)
   {
   }

   @Override
   public void statusChanged(Car car, StatusChange value)
   {
   }

   /**
    * The old index is not forwarded; the hook reads the car's current position.
    */
   public void carPositionChanged(Car car, int old)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onCarPositionChanged(car);
      else
         SwingUtilities.invokeLater(() -> tracker.onCarPositionChanged(car));

   }

   public void carDirectionChanged(Car car, Direction direction)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onCarDirectionChanged(car);
      else
         SwingUtilities.invokeLater(() -> tracker.onCarDirectionChanged(car));
   }

   public void carPropertyChanged(Car car, CarProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onCarPropertyChanged(car, property);
      else
         SwingUtilities.invokeLater(() -> tracker.onCarPropertyChanged(car, property));
   }

   @Override
   public void speedChanged(Car car, float old)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onCarSpeedChanged(car);
      else
         SwingUtilities.invokeLater(() -> tracker.onCarSpeedChanged(car));
   }

   /**
    * The int received here is passed unchanged as the hook's address argument. When called from
    * decoderAddressChanged, it is the address the decoder reported.
    */
   public void carAddressChanged(Car car, int old)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onCarAddressChanged(car, old);
      else
         SwingUtilities.invokeLater(() -> tracker.onCarAddressChanged(car, old));

   }

   @Override
   public void accessoryChanged(Car car, CarAccessory accessory, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onCarAccessoryChanged(car, accessory);
      else
         SwingUtilities.invokeLater(() -> tracker.onCarAccessoryChanged(car, accessory));
   }

   public void carMoved(Car car, int degree, int speedStep)
   {
   }

   /**
    * The casts throw ClassCastException on the caller's thread if the event is not a Car or the
    * key is not a CarProperty.
    */
   @Override
   public void partChanged(Event event, PartKey key, Object value)
   {
      carPropertyChanged((Car)event, (CarProperty)key, value);
   }

   /**
    * Disposal is handled as a detach, which may clear the tracker's car.
    */
   @Override
   public void disposed(Event event)
   {
      carDetached((Car)event);
   }

   @Override
   public void decoderMoved(Decoder decoder, int degree, int speedStep)
   {
      carMoved((Car)decoder, degree, speedStep);
   }

   @Override
   public void decoderAddressChanged(Decoder decoder, int address)
   {
      carAddressChanged((Car)decoder, address);
   }

   @Override
   public void decoderDirectionChanged(Decoder decoder, Direction direction)
   {
      carDirectionChanged((Car)decoder, direction);
   }

   @Override
   public void decoderPositionChanged(Decoder decoder, int index)
   {
      carPositionChanged((Car)decoder, index);
   }

   @Override
   public void decoderCleared(Decoder decoder)
   {
      carCleared((Car)decoder);
   }
}
