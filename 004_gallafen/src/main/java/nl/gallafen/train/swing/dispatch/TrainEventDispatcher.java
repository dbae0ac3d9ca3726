/*
 * Route callbacks reach six abstract handlers on the Swing event dispatch thread. Each method
 * calls its handler inline when already on that thread, and otherwise posts a Deferred task that
 * holds the arguments. The pairing follows the code, not the names: onRouteLocked goes to
 * handleInfo, onRouteRemoved to handleStart, onRouteAdded to handleStop, onRouteUpdated to
 * handleEvent, onRouteChanged to handleChange and dispatchEnd to handleEnd.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey2;

// Forwards route callbacks to the Swing event dispatch thread.
public abstract class TrainEventDispatcher implements RouteListener2 {
   /**
    * From another thread the handler runs later with this same reservation object, so any changes
    * made to it in the meantime are what the handler sees.
    */
   public void onRouteLocked(LayoutBlock item, LocationReservation reservation) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleInfo(item, reservation);
      } else {
         SwingUtilities.invokeLater(new DeferredInfo(this, item, reservation));
      }

   }

   public void onRouteRemoved(LayoutBlock item) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleStart(item);
      } else {
         SwingUtilities.invokeLater(new DeferredStart(this, item));
      }

   }

   public void onRouteAdded(LayoutBlock item) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleStop(item);
      } else {
         SwingUtilities.invokeLater(new DeferredStop(this, item));
      }

   }

   public void onRouteUpdated(LayoutBlock item, PropertyKey2 key, Object value) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleEvent(item, key, value);
      } else {
         SwingUtilities.invokeLater(new DeferredEvent(this, item, key, value));
      }

   }

   public void onRouteChanged(LayoutBlock item, Direction direction) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleChange(item, direction);
      } else {
         SwingUtilities.invokeLater(new DeferredChange(this, item, direction));
      }

   }

   /**
    * A generic property event goes the way of onRouteUpdated. onEvent is left to subclasses.
    */
   public void onEventWith(Configurable2 target, Property property, Object value) {
      // Throws ClassCastException unless target is a LayoutBlock and property is a PropertyKey2;
      // the value passes unchanged to handleEvent.
      this.onRouteUpdated((LayoutBlock) target, (PropertyKey2) property, value);
   }

   /**
    * Public entry point with no listener counterpart among this class's callbacks; it gets
    * handleEnd run on the event dispatch thread.
    */
   public void dispatchEnd(LayoutBlock item) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleEnd(item);
      } else {
         SwingUtilities.invokeLater(new DeferredEnd(this, item));
      }

   }

   protected abstract void handleInfo(LayoutBlock item, LocationReservation reservation);

   protected abstract void handleStart(LayoutBlock item);

   protected abstract void handleStop(LayoutBlock item);

   protected abstract void handleEvent(LayoutBlock item, PropertyKey2 key, Object value);

   protected abstract void handleChange(LayoutBlock item, Direction direction);

   protected abstract void handleEnd(LayoutBlock item);
}
