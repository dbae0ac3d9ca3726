package nl.gallafen.train.swing.formatters;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.swing.controls.Placeholders;
import nl.gallafen.train.util.Grouping;

/**
 * Description formatter for crossings.
 *
 * <p>Pulls its grouping from {@code getCrossingGrouping()} and produces the
 * description from {@link DescriptionFormatter#describe}.
 */
public final class CrossingInfoFormatter extends AbstractInfoFormatter {

	/** {@inheritDoc} */
	@Override
	protected Grouping selectGrouping(Controller settings) {
		return settings.getSettings2().getCrossingGrouping();
	}

	/**
	 * Whether an address is shown in the grouping of the device it is on, rather than in the
	 * formatter's own grouping.
	 */
	public boolean supportsAddressFilter() {
		return isDisabled();
	}

	/** A filter that shows addresses in the formatter's own grouping. */
	public AddressFormatter getFilter() {
		final AddressFormatter filter = new AddressFormatter();
		filter.setGrouping(getFallbackValue());
		return filter;
	}

	/** Describes {@code crossing} for its current grouping. */
	public String describe(Accessory crossing) {
		if (crossing == null) {
			return Placeholders.NO_CROSSING.getText();
		}
		// The cast assumes the crossing accessory is also a TrainHolder.
		return DescriptionFormatter.describe(crossing, resolveEntity((TrainHolder) crossing));
	}

}
