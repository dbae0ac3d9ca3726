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

    public void enableHandling(DecoderLocomotive locoRef, TrackListener2 trackListener) {
        // Attaches the track listener to the locomotive so it gets its track events.
        locoRef.addListener(trackListener);
    }

    /**
     * Must undo exactly what enableHandling added, or the locomotive keeps a stale listener.
     */
    public void disableHandling(DecoderLocomotive locoRef, TrackListener2 trackListener) {
        locoRef.removeListener(trackListener);
    }

    /**
     * ListenerSet calls this when the locomotive leaves the set.
     */
    @Override
    public void onAdded(Object locoRef, Object trackListener) {
        disableHandling((DecoderLocomotive) locoRef, (TrackListener2) trackListener);
    }

    /**
     * ListenerSet calls this when the locomotive joins the set.
     */
    @Override
    public void onRemoved(Object locoRef, Object trackListener) {
        enableHandling((DecoderLocomotive) locoRef, (TrackListener2) trackListener);
    }
}
