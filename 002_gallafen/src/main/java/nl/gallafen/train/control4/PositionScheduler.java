/*
 * Schedules named position checks for a train and fires them through a CheckManager as new
 * positions arrive through setPosition. Targets are placed relative to the lead locomotive's
 * current position, ahead of it or behind it depending on the direction it faces.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.util.units.Units;

public final class PositionScheduler implements CheckSink {

	private final Train2 train;

	private final CheckManager queue;

	public PositionScheduler(final Train2 train) {
		this.train = train;
		this.queue = new CheckManager();
	}

	public void setPosition(final double position) {
		this.queue.runPassed(this.train, position);
	}

	@Override
	public void clear() {
		this.queue.clear();
	}

	@Override
	public boolean removeCheck(final String name) {
		return this.queue.removeCheck(name);
	}

	@Override
	public Check addCheck(final String name, final float offset, Consumer action) {
		assert action != null : "No action for position";

		final LocomotiveItem first = this.train.getTimetable().getLeadEntry();
		// Without a lead locomotive nothing is queued and null is returned.
		if (first == null) {
			return null;

		} else {
			final Direction2 trainDirection = this.train.getTrainLocation();
			final double start = first.getLocomotive().getTiming().getPosition();
			final double position = Units.toDouble(offset);

			Check check;
			// Example: lead position 100 and an offset converting to 5 give target 95 when
			// backward, 105 when forward.
			if (first.withDirection(trainDirection).isBackward()) {
				check = new Check(name, start - position, false, action);
			} else {
				check = new Check(name, start + position, true, action);
			}
			this.queue.addCheck(check);
			return check;
		}
	}

	@Override
	public void shift(final double offset) {
		// Zero offsets are skipped.
		if (offset != 0.) {
			this.queue.shift(offset);
		}
	}
}
