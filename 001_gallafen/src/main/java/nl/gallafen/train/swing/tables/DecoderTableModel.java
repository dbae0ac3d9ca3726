/*
 * Keeps Block2 rows in a table in step with two feeds. Per-property updates from the decoder table
 * repaint only the cells whose column accepts the property. Block remove, change, start and update
 * events drop a row, add or refresh one, pass the items to addAll, or hand the block to update.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.BlockUpdate;
import nl.gallafen.train.model.DecoderProperty;
import nl.gallafen.train.swing.listener.BlockHandler;
import nl.gallafen.train.swing.table.DecoderTableListener;
import nl.gallafen.train.swing.table.column.BlockAddressColumn;
import nl.gallafen.train.swing.table.model.column.DecoderTypeColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the decoder table.
 */
public class DecoderTableModel extends BaseTableModel implements
		DecoderTableListener, BlockHandler {

	/**
	 * Creates an instance.
	 */
	public DecoderTableModel() {
		addColumn(new DecoderTypeColumn());
		addColumn(new BlockAddressColumn(DecoderProperty.ADDRESS));
		addColumn(new NameColumn(DecoderProperty.NAME));
		addColumn(new DescriptionColumn(DecoderProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(BlockProvider world, Block2 part,
			DecoderProperty property) {
		refreshCells(part, property);
	}

	@Override
	public void onRemoved(Block2 block) {
		// The cast to Object selects the inherited remove(Object) overload.
		remove((Object) block);
	}

	/**
	 * A changed block that has no row yet gets one.
	 */
	@Override
	public void onChanged(Block2 block) {
		// Checking indexOf first keeps one row per block: a known block is refreshed in place, and
		// only an unknown one is appended.
		if (indexOf(block) >= 0) {
			update(block);
		} else {
			add((Object) block);
		}
	}

	/**
	 * The initial load replaces all rows.
	 */
	@Override
	public void onStarted(ImmutableList items) {
		addAll(items);
	}

	@Override
	public void onUpdated(BlockProvider provider, Block2 block, BlockUpdate update) {
		update(block);
	}

	private static final long serialVersionUID = -3160010743846712945L;
}
