package nl.gallafen.train.swing.formatters;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.swing.controls.Placeholders;
import nl.gallafen.train.util.Grouping;

/**
 * Description formatter for blocks (trains).
 *
 * <p>Pulls its grouping from {@code getTrainGrouping()} and produces the
 * description from {@link DescriptionFormatter#describe}.
 */
public final class TrainInfoFormatter extends AbstractInfoFormatter {

	/** {@inheritDoc} */
	@Override
	protected Grouping selectGrouping(Controller settings) {
		return settings.getSettings2().getTrainGrouping();
	}

	/** Describes {@code block} for its current grouping. */
	public String describe(Block2 block) {
		if (block == null) {
			return Placeholders.NO_TRAIN.getText();
		}
		// The cast assumes the block is a TrainHolder; a block that is not one throws
		// ClassCastException.
		return DescriptionFormatter.describe(block, resolveEntity((TrainHolder) block));
	}

}
