/*
 * Bridges turnout callbacks to four abstract handlers that subclasses implement: set goes to
 * handleUpdate, reset to handleRemove, created to handleStart and changed to handleAction. Each
 * callback runs its handler inline when already on the event dispatch thread, and otherwise queues
 * a Deferred task. A caller on another thread may therefore return before the handler has run.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TurnoutListener;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveProperty;

// Forwards turnout callbacks to the Swing event dispatch thread.
public abstract class TrainActionDispatcher implements TurnoutListener {
   public void onTurnoutSet(LocomotiveListener factory, LayoutCar loco) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleUpdate(factory, loco);
      } else {
         SwingUtilities.invokeLater(new DeferredUpdate(this, factory, loco));
      }

   }

   public void onTurnoutReset(LocomotiveListener factory, LayoutCar loco) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleRemove(factory, loco);
      } else {
         SwingUtilities.invokeLater(new DeferredRemove(this, factory, loco));
      }

   }

   public void onTurnoutCreated(LocomotiveListener factory) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleStart(factory);
      } else {
         SwingUtilities.invokeLater(new DeferredStartAction(this, factory));
      }

   }

   /**
    * The value argument stops here: handleAction learns which property changed on which
    * locomotive, but not the new value.
    */
   public void onTurnoutChanged(LocomotiveListener factory, LayoutCar loco, LocomotiveProperty property, Object value) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleAction(factory, loco, property);
      } else {
         SwingUtilities.invokeLater(new DeferredAction(this, factory, loco, property));
      }

   }

   protected abstract void handleUpdate(LocomotiveListener factory, LayoutCar loco);

   protected abstract void handleRemove(LocomotiveListener factory, LayoutCar loco);

   protected abstract void handleStart(LocomotiveListener factory);

   protected abstract void handleAction(LocomotiveListener factory, LayoutCar loco, LocomotiveProperty property);
}
