package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.util.ResourceItem;

/**
 * Keeps the block table of a page up to date with the blocks of a layout.
 */
public class BlockAdapter extends RowAdapter {

	public BlockAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onAdded(ResourceItem block) {
		addRow(block);
	}

	protected void onRemoved(ResourceItem block) {
		removeRow(block);
	}

	/**
	 * The new value is not passed on; the table reads it from the block.
	 */
	protected void onChanged(ResourceItem block, Object property) {
		updateRow(block, property);
	}
}
