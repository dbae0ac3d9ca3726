/*
 * Hands registry, connection state and update callbacks to subclass handlers, calling them inline
 * when already on the event dispatch thread and posting a Deferred task otherwise. onUpdate maps
 * to reset, which does nothing unless it is overridden.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.events.AbstractTrainListener;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.model.TrainRegistry;

// Forwards train and connection callbacks to the Swing event dispatch thread.
public abstract class TrainControllerBase extends AbstractTrainListener implements TrainRegistryListener {
   @Override
   public void onTrainEvent(TrainRegistry registry) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handleTrainEvent(registry);
      } else {
         SwingUtilities.invokeLater(new DeferredControllerEvent(this, registry));
      }

   }

   @Override
   public void onStateChange(Connection2 connection, InterfaceChange change) {
      // Tasks posted with invokeLater run in posting order, so state changes posted from one
      // thread reach handlePair in the order they arrived.
      if (SwingUtilities.isEventDispatchThread()) {
         this.handlePair(connection, change);
      } else {
         SwingUtilities.invokeLater(new DeferredControllerPair(this, connection, change));
      }

   }

   @Override
   public void onUpdate() {
      if (SwingUtilities.isEventDispatchThread()) {
         this.reset();
      } else {
         SwingUtilities.invokeLater(new DeferredControllerReset(this));
      }

   }

   public abstract void handleTrainEvent(TrainRegistry registry);

   public abstract void handlePair(Connection2 connection, InterfaceChange change);

   /**
    * Empty by default, so onUpdate has no effect until a subclass overrides this.
    */
   public void reset() {
   }
}
