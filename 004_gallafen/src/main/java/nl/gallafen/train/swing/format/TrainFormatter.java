package nl.gallafen.train.swing.format;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.LocomotiveHolder;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.renderer.TextFormat;

public class TrainFormatter extends BaseValueFormatter {

	/**
	 * Only a reversed formatter changes its scale. A default schedule takes the scale from the
	 * route's connection; any other schedule supplies its own category as the scale.
	 */
	protected void updateTrain(Signal train) {
		if (isReversed()) {
			AccessoryType schedule = train.getOutputDevice();
			if (schedule.isDefault()) {
				applyRoute(train.getInterfaceRef());
			} else {
				quantityFormatter.setValue(schedule.getCategory());
			}
		}
	}

	@Override
	protected Scale resolve(Connection2 connection) {
		return connection.getScale();
	}

	/**
	 * A null train gives NONE_TEXT. Otherwise the scale is refreshed before describing, so
	 * the text reflects the current route or schedule.
	 */
	public String formatTrain(Signal train) {
		String s;
		if (train == null)
			s = TextFormat.NONE_TEXT;
		else {
			updateTrain(train);
			s = TextFormat.describeTrain(train, quantityFormatter);
		}
		return s;
	}

	/**
	 * The same as {@link #formatTrain(Signal)}.
	 */
	public String describe(Signal train) {
		return formatTrain(train);
	}

	@Override
	protected void update(LocomotiveHolder component) {
		// This override expects every component to be a Signal; any other type fails the cast.
		updateTrain((Signal) component);
	}
}
