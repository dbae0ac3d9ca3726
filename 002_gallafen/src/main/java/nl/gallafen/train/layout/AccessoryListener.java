/*
 * Relays speed and timetable callbacks about a track element to the owning AccessoryTile, each
 * callback mapped onto one tile method. Only onSpeed hands its work to owner.post; the other
 * callbacks call the tile directly while still inside the notification.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.events.SpeedAdapter;

class AccessoryListener extends SpeedAdapter {
	final AccessoryTile owner;

	AccessoryListener(AccessoryTile owner) {
		this.owner = owner;
	}

	@Override
	public void onSpeed(TrackElement e) {
		// The tile method is passed to post rather than called here, so it runs when post runs it,
		// not during this callback.
		owner.post(() ->
			owner.onPartDetached(e));
	}

	@Override
	public void onSpeedDetail(TrackElement e, ConfigField field, Object oldValue) {
		owner.onPartEvent(e, field);
	}

	@Override
	public void onTimetableEvent(TrackElement e, Reservation oldRes) {
		owner.onStateChange();
	}

	@Override
	public void onTimetableStart(TrackElement e) {
		owner.onPartRemoved(e);
	}

	@Override
	public void onTimetableEnd(TrackElement e) {
		owner.onPartChanged(e);
	}
}
