/*
 * Routes connection state changes to handlePair on the Swing event dispatch thread. It calls the
 * handler inline when already there and otherwise queues a DeferredPairHandler, so the caller may
 * return before handlePair runs.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.events.StateChangeListener;

public abstract class TrainPairDispatcher implements StateChangeListener {
   public void onStateChange(Connection2 connection, InterfaceChange change) {
      if (SwingUtilities.isEventDispatchThread()) {
         this.handlePair(connection, change);
      } else {
         SwingUtilities.invokeLater(new DeferredPairHandler(this, connection, change));
      }

   }

   protected abstract void handlePair(Connection2 connection, InterfaceChange change);
}
