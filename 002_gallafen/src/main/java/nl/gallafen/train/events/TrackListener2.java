package nl.gallafen.train.events;

import nl.gallafen.train.model.Locomotive2;

/**
 * Track callbacks for a single Locomotive2, which is passed as the source.
 */
public interface TrackListener2 extends BaseListener, ChangeListener2 {
	void onTrackEnter(Locomotive2 source);
	void onTrackLeave(Locomotive2 source);
	void onTrackSpeed(Locomotive2 source, float speed);
}
