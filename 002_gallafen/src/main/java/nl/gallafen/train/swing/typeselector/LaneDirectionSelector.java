package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LaneDirection;

/**
 * Offers every LaneDirection; a reset picks SINGLE.
 */
public final class LaneDirectionSelector extends ChoiceField {
	public LaneDirectionSelector() {
		this("lane.direction");
	}

	public LaneDirectionSelector(String prefix) {
		super(prefix, null);

		setItems(LaneDirection.values());
	}

	@Override
	public void clearSelection() {
		setSelected(LaneDirection.SINGLE);
	}
}
