package nl.gallafen.train.events;

import nl.gallafen.train.model.StopReason;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

/**
 * No-op BogieListener so subclasses override only the train events they need; the generic change
 * callbacks are routed to onBogieExtra and onBogie with casts.
 */
public class BogieAdapter implements BogieListener {
	public void onBogie(Train2 train) {
	}

	public void onBogieReset(Train2 train) {
	}

	public void onBogieOpen(Train2 train) {
	}

	public void onBogieDone(Train2 train) {
	}

	public void onBogieSpec(Train2 train, StopReason spec) {
	}

	public void onBogieSpeed(Train2 train, float speed) {
	}

	public void onBogieLoad(Train2 train, float load) {
	}

	public void onBogieChange(Train2 train, Direction2 direction) {
	}

	public void onBogieAxle(Train2 train, LayoutBlockReservation reservation) {
	}

	public void onBogieDetail(Train2 train, InfoKind kind, Object value) {
	}

	public void onBogieExtra(Train2 train, TrainProperty2 property, Object value) {
	}

	// Generic change callbacks are forwarded to the typed ones.
	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		// Only train properties are typed; other keys are ignored.
		if (key instanceof TrainProperty2) {
			onBogieExtra((Train2) source, (TrainProperty2) key, value);
		}
	}

	@Override
	public void disposed(Configurable source) {
		onBogie((Train2) source);
	}
}
