/*
 * Passes every filtered feedback change on to TurntableController.onFeedbackUpdated along with
 * whether it is positive, and sends removals to onFeedbackRemoved.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

class TurntableListener extends SignalAdapter {
    final TurntableController turntable;

    TurntableListener(TurntableController turntable) {
        this.turntable = turntable;
    }

    @Override
    public void onFilteredStateChanged(RailItem item, TimedState state) {
        turntable.onFeedbackUpdated(item, state.isPositive());
    }

    @Override
    public void onSignal(RailItem item) {
        turntable.onFeedbackRemoved(item);
    }
}
