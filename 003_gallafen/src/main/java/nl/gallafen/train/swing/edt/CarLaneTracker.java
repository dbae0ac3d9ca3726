/*
 * Follows one selected car and the lane, a Turnout, that the car stands on. It keeps listeners
 * registered on whichever car and lane are current and reports changes to overridable hooks on the
 * Swing event dispatch thread. The car and lane fields are guarded by this object's monitor:
 * listener swaps happen under the lock, and hooks are dispatched after the lock is released. A
 * CarListenerAdapter and a LaneHandler, created once in the constructor, feed events back into the
 * hooks and into setLane and setCar.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.CarFilter;
import nl.gallafen.train.listener.CarLaneSource;
import nl.gallafen.train.listener.CarListener;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarAccessory;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneListener;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.LaneProperty;

public class CarLaneTracker implements CarLaneSource
{
   private Car car;
   private Turnout lane;
   /**
    * Created once and reused, so removeListener is given the same instance that addListener
    * received.
    */
   private final CarListener carListener;
   private final LaneListener laneListener;

   public CarLaneTracker(CarFilter filter)
   {
      carListener = new CarListenerAdapter(this, filter);
      laneListener = new LaneHandler(this);
   }

   /**
    * Unregisters from both the car and the lane and clears both fields without dispatching any
    * hook, so no onCarSet or onLaneSet reports the release.
    */
   @Override
   public synchronized void release()
   {
      if (car != null)
      {
         car.removeListener(carListener);
         car = null;
      }
      if (lane != null)
      {
         lane.removeListener(laneListener);
         lane = null;
      }
   }

   @Override
   public final synchronized Car getCar()
   {
      return car;
   }

   /**
    * Swaps car and lane listeners under the lock, but dispatches outside it, so callbacks
    * never run while holding this monitor.
    */
   public final void setCar(Car car)
   {
      boolean dispatch = false;
      boolean laneDispatch = false;
      Turnout newLane = null;
      synchronized (this)
      {
         // Setting the same car again does nothing: the lane is not refreshed and no hook is
         // dispatched.
         if (this.car != car)
         {
            if (this.car != null)
            {
               this.car.removeListener(carListener);
            }
            this.car = car;
            if (car != null)
            {
               car.addListener(carListener);
            }
            dispatch = true;
            // The lane is read from the car's location at selection time. A null car leaves
            // newLane null, which detaches the old lane.
            if (car != null)
               newLane = car.getLocation().getLane();
            // Switching between two cars on the same lane leaves the lane listener as it is and
            // posts only onCarSet.
            if (this.lane != newLane)
            {
               if (this.lane != null)
               {
                  this.lane.removeListener(laneListener);
               }
               this.lane = newLane;
               if (newLane != null)
                  newLane.addListener(laneListener);
               laneDispatch = true;
            }
         }
      }
      // Dispatch happens after the monitor is released and uses this call's own car and newLane.
      // Hooks therefore receive what this call set, even if another thread has changed the fields
      // since.
      if (dispatch)
      {
         dispatchCarChanged(car);
         // Car dispatch comes before lane dispatch, so onCarSet is handled before onLaneSet when
         // both are queued.
         if (laneDispatch)
            dispatchLaneChanged(newLane);
      }
   }

   @Override
   public final synchronized Turnout getLane()
   {
      return lane;
   }

   public final void setLane(Turnout lane)
   {
      boolean dispatch = false;
      synchronized (this)
      {
         if (this.lane != lane)
         {
            if (this.lane != null)
            {
               this.lane.removeListener(laneListener);
            }
            this.lane = lane;
            if (lane != null)
               lane.addListener(laneListener);
            dispatch = true;
         }
      }
      if (dispatch)
      {
         dispatchLaneChanged(lane);
      }
   }

   public void dispatchCarChanged(Car car)
   {
      if (SwingUtilities.isEventDispatchThread())
         onCarSet(car);
      else
         SwingUtilities.invokeLater(() -> onCarSet(car));
   }

   public void dispatchLaneChanged(Turnout lane)
   {
      if (SwingUtilities.isEventDispatchThread())
         onLaneSet(lane);
      else
         SwingUtilities.invokeLater(() -> onLaneSet(lane));
   }

   /**
    * Handles car event changes. These methods are invoked from the Swing Event
    * Thread.
    */
   protected void onCarSet(Car car)
   {
   }

   protected void onCarCleared(Car car)
   {
   }

   protected void onCarAdded(Car car)
   {
   }

   protected void onCarSpeedChanged(Car car)
   {
   }

   protected void onCarPositionChanged(Car car)
   {
   }

   protected void onCarDirectionChanged(Car car)
   {
   }

   protected void onCarEnabled(Car car)
   {
   }

   protected void onCarAddressChanged(Car car, int address)
   {
   }

   protected void onCarPropertyChanged(Car car, CarProperty property)
   {
   }

   protected void onCarAccessoryChanged(Car car, CarAccessory accessory)
   {
   }

   /**
    * Handles lane event changes. These methods are invoked from the Swing Event
    * Thread.
    */
   protected void onLaneSet(Turnout lane)
   {
   }

   protected void onLaneSwitchChanged(Turnout lane, LaneProperty property)
   {
   }

   protected void onLaneSideChanged(Turnout lane, TrackSide side)
   {
   }

   protected void onLaneCleared(Turnout lane)
   {
   }

}
