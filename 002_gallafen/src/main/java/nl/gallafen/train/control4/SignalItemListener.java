/*
 * Passes only Relay items on to SignalController.onItemChanged; every other track element is
 * ignored.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.TrackElement;

class SignalItemListener extends SpeedAdapter<TrackElement> {
    final SignalController signal;

    SignalItemListener(SignalController signal) {
        this.signal = signal;
    }

    @Override
    public void onSpeed(TrackElement item) {
        if (item instanceof Relay) {
            signal.onItemChanged((Relay) item);
        }
    }
}
