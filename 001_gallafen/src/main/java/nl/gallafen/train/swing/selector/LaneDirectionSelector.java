/*
 * A labelled choice field offering every LaneDirection constant. The no-argument constructor uses
 * "lane.direction" as label text, and clearing selects SINGLE by value rather than the first item.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LaneDirection;

/**
 * ChoiceField with lane directions.
 */
public final class LaneDirectionSelector extends ChoiceField {
	/**
	 * Create a selector.
	 */
	public LaneDirectionSelector() {
		this("lane.direction");
	}

	/**
	 * Create a selector.
	 */
	public LaneDirectionSelector(String labelText) {
		super(labelText, null);
		setItems(LaneDirection.values());
	}

	@Override
	public void clearSelection() {
		setSelected(LaneDirection.SINGLE);
	}
}
