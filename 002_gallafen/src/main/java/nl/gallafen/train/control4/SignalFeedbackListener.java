/*
 * Forwards filtered state changes of a watched feedback to SignalController.onFeedbackActive and
 * signal events to onFeedbackCleared.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

class SignalFeedbackListener extends SignalAdapter {
    final SignalController signal;

    SignalFeedbackListener(SignalController signal) {
        this.signal = signal;
    }

    @Override
    public void onFilteredStateChanged(RailItem item, TimedState state) {
        signal.onFeedbackActive(item);
    }

    @Override
    public void onSignal(RailItem item) {
        signal.onFeedbackCleared(item);
    }
}
