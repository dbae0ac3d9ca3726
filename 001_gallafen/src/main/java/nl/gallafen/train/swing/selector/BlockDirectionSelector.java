/*
 * A labelled choice field offering every BlockDirection constant, with "block.direction" as the
 * default label text.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.BlockDirection;

/**
 * ChoiceField for block directions.
 */
public final class BlockDirectionSelector extends ChoiceField {
	/**
	 * Create a selector.
	 */
	public BlockDirectionSelector() {
		this("block.direction");
	}

	/**
	 * Create a selector.
	 */
	public BlockDirectionSelector(String labelText) {
		super(labelText, null);
		setItems(BlockDirection.values(), 2);
	}

	@Override
	public void clearSelection() {
		// The reset names PREFERRED directly instead of an index, so reordering BlockDirection
		// does not change the value chosen on clear.
		setSelected(BlockDirection.PREFERRED);
	}
}
