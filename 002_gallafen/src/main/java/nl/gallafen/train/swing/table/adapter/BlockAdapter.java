package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.control4.JunctionController;
import nl.gallafen.train.control4.StateListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the block table of a page up to date with the blocks of a layout.
 */
public class BlockAdapter extends RowAdapter<JunctionController, Block2> implements StateListener {

	public BlockAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onBlockAdded(JunctionController source, Block2 block) {
		addRow(block);
	}

	@Override
	public void onBlockRemoved(JunctionController source, Block2 block) {
		removeRow(block);
	}

	@Override
	public void onBlocksChanged(JunctionController source) {
		reloadRows(source);
	}

	@Override
	public void onBlockUpdated(JunctionController source, Block2 block) {
		updateRow(block, null);
	}

	@Override
	public void onBlockStateUpdated(JunctionController source, Block2 block) {
		updateRow(block, null);
	}

	@Override
	public void onBlockFlagChanged(JunctionController source, Block2 block) {
		updateRow(block, null);
	}

	@Override
	public void onBlockDefinitionChanged(JunctionController source, Block2 block, ElementProperty property, Object value) {
		updateRow(block, property);
	}

	@Override
	public void onBlockTrainsChanged(JunctionController source, Block2 block, ActiveTrainSet trains) {
		updateRow(block, null);
	}
}
