package nl.gallafen.train.swing.formatters;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.swing.controls.Placeholders;
import nl.gallafen.train.util.Grouping;

/**
 * Description formatter for static track items.
 *
 * <p>Pulls its grouping from {@code getTrackGrouping()} and
 * produces the description from
 * {@link DescriptionFormatter#describe}.
 */
public final class TrackInfoFormatter extends AbstractInfoFormatter {

	/** {@inheritDoc} */
	@Override
	protected Grouping selectGrouping(Controller settings) {
		return settings.getSettings2().getTrackGrouping();
	}

	/** Whether the grouping is taken from the controller of each track: the same as {@link #isDisabled()}. */
	public boolean isDefault() {
		return isDisabled();
	}

	/** The grouping chosen for all tracks, used while the formatter is not {@link #isDefault()}. */
	public Grouping getGrouping() {
		return getFallbackValue();
	}

	/** Describes {@code track} for its current grouping. */
	public String describe(RailItem track) {
		if (track == null) {
			return Placeholders.NO_TRACK.getText();
		}
		// The cast assumes the track item is also a TrainHolder.
		return DescriptionFormatter.describe(track, resolveEntity((TrainHolder) track));
	}

}
