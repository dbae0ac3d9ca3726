/*
 * Forwards locomotive events to its SignalBlock so the block's stored aspects follow them. A
 * finished timetable or a signal-type change resyncs the side the locomotive occupies, and a speed
 * event drops it from both sides.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;

/**
 * Forwards changes of the tracked signal items to the owning {@link SignalBlock}.
 */
class SignalListener extends SpeedAdapter {

	final SignalBlock block;
	
	SignalListener(SignalBlock block) {
		this.block = block;
	}
	
	@Override
	public void onTimetableEnd(TrackElement item) {
		if (item instanceof Locomotive3) {
			block.onSignalChanged((Locomotive3) item);
		}
	}

	@Override
	public void onSpeedDetail(TrackElement element, ConfigField param, Object value) {
		if (param == ConfigField.SIGNAL_TYPE) {
			Locomotive3 loco = (Locomotive3) element;
			// directionOf yields NONE for a locomotive that occupies neither side, and then
			// nothing is propagated.
			TrackSide side = block.directionOf(loco);
			if (side.isSpecific()) {
				block.propagateSignal(side);
			}
		}
	}

	@Override
	public void onSpeed(TrackElement element) {
		block.onSignalUpdate(element);
	}
	
}
