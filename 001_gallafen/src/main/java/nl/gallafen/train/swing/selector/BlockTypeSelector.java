package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.BlockType;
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
		// Blocks use a fixed subset of BlockType, listed in display order; NONE is not in the
		// list.
		setItemRenderer(new SymbolRenderer(true));
		setItems(new BlockType[] {
			BlockType.FREE, BlockType.STATION, BlockType.SHUNT, BlockType.SIDING,
			BlockType.TURNTABLE, BlockType.TRANSFER_TABLE, BlockType.SHIFT_TABLE, BlockType.TURNOUT
		});
	}

	@Override
	public void clearSelection() {
		// NONE is not among the eight listed kinds, so clearing selects a value the list does not
		// show.
		setSelected(BlockType.NONE);
	}
}
