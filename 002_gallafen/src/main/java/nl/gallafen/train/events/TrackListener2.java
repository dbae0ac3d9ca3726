package nl.gallafen.train.events;

import nl.gallafen.train.model.DecoderLocomotive;

/**
 * Track callbacks for a single DecoderLocomotive, which is passed as the source.
 */
public interface TrackListener2 extends BaseListener, ChangeListener2 {
	void onTrackEnter(DecoderLocomotive source);
	void onTrackLeave(DecoderLocomotive source);
	void onTrackSpeed(DecoderLocomotive source, float speed);
}
