package nl.gallafen.train.swing.formatters;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.swing.controls.Placeholders;
import nl.gallafen.train.util.Grouping;

/**
 * Description formatter for signals.
 *
 * <p>Pulls its grouping from {@code getSignalGrouping()} and produces the
 * description from {@link DescriptionFormatter#describeElement}.
 */
public final class SignalInfoFormatter extends AbstractInfoFormatter {

	/** {@inheritDoc} */
	@Override
	protected Grouping selectGrouping(Controller settings) {
		return settings.getSettings2()
			.getSignalGrouping();
	}

	/** Describes {@code signal} for its current signal group. */
	public String describe(TrackElement signal) {
		if (signal == null) {
			return Placeholders.NO_SIGNAL.getText();
		}
		// The signal's own grouping has priority; the formatter's resolution is used only when
		// that grouping is invalid.
		final var entity = signal;
		Grouping grouping = entity.getGrouping();
		// the signal has no usable grouping of its own
		if (grouping.isInvalid()) {
			// The cast assumes every signal is also a TrainHolder; otherwise it throws
			// ClassCastException.
			grouping = resolveEntity((TrainHolder) signal);
		}
		return DescriptionFormatter.describeElement(signal, grouping);
	}

}
