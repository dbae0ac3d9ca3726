package nl.gallafen.train.events;

import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;

/**
 * No-op AxleListener so subclasses override only the train events they need.
 */
public abstract class AxleAdapter implements
		AxleListener {

	public void onAxleReset(TrainRoster registry, Train2 train) {
	}

	public void onAxleDone(TrainRoster registry, Train2 train) {
	}

	public void onAxleEnd(TrainRoster registry, Train2 train) {
	}

	public void onAxleFlag(TrainRoster registry, Train2 train,
			LayoutBlockReservation path, boolean lengthChanged) {
	}

	public void onAxleOpen(TrainRoster registry, Train2 train) {
	}

	public void onAxleAttach(TrainRoster registry, Train2 train) {
	}

	public void onAxle(TrainRoster registry) {
	}

	@Override
	public void onAxleDetail(TrainRoster registry, Train2 train,
			TrainProperty2 property, Object value) {
	}
}
