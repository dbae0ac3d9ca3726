package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.DecoderLocomotive;

/**
 * ListenerSet that registers track listeners on locomotives.
 */
public final class SpeedFeedbackAdapter extends ListenerSet {
    /**
     * The listener is handed to ListenerSet, which decides when the handling methods below are
     * called.
     */
    public SpeedFeedbackAdapter(TrackListener2 listener) {
        super(listener);
    }

    // ------------------------------------------------------------------------

    @Override
    public void enableHandling(DecoderLocomotive locoRef, TrackListener2 trackListener) {
        // Attaches the track listener to the locomotive so it gets its track events.
        locoRef.addTrackListener(trackListener);
    }

    /**
     * Must undo exactly what enableHandling added, or the locomotive keeps a stale listener.
     */
    @Override
    public void disableHandling(DecoderLocomotive locoRef, TrackListener2 trackListener) {
        locoRef.removeTrackListener(trackListener);
    }
}
