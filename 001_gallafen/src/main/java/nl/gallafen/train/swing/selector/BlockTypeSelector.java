package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TurnoutKind;
import nl.gallafen.train.swing.renderer.SymbolRenderer;

/**
 * ChoiceField for block types.
 */
public final class BlockTypeSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public BlockTypeSelector() {
		this("block.type");
	}

	/**
	 * Create a selector.
	 */
	public BlockTypeSelector(String labelText) {
		super(labelText, null);
		// Blocks use a fixed subset of TurnoutKind, listed in display order; NONE is not in the
		// list.
		setItemRenderer(new SymbolRenderer(true));
		setItems(new TurnoutKind[] {
			TurnoutKind.FREE, TurnoutKind.STATION, TurnoutKind.SHUNT, TurnoutKind.SIDING,
			TurnoutKind.TURNTABLE, TurnoutKind.TRANSFER_TABLE, TurnoutKind.SHIFT_TABLE, TurnoutKind.TURNOUT
		});
	}

	@Override
	public void clearSelection() {
		// NONE is not among the eight listed kinds, so clearing selects a value the list does not
		// show.
		setSelected(TurnoutKind.NONE);
	}
}
