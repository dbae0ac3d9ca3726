/*
 * Forwards signal events from rail items to the owning TrainBlock, reducing a filtered state
 * change to its positive flag before handing it on.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

class ForwardingListener extends SignalAdapter {

   final TrainBlock owner;

   ForwardingListener(final TrainBlock owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onFilteredStateChanged(final RailItem origin, final TimedState state) {
      owner.handleFeedback(origin, state.isPositive());
   }

   @Override
   public void onInfoChanged(final RailItem origin, final FeedbackList feedback) {
      // The feedback list is passed through as received, together with the item it came from.
      owner.updateTrains(origin, feedback);
   }

   @Override
   public void onSignal(final RailItem origin) {
      owner.onFeedbackRemoved(origin);
   }

}
