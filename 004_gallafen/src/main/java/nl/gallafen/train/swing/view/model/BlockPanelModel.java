package nl.gallafen.train.swing.view.model;

import java.util.Collection;

import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.swing.columns.BlockColumn;
import nl.gallafen.train.swing.columns.DescriptionColumn;
import nl.gallafen.train.swing.columns.NameColumn;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.BlockView;

/**
 * Table of blocks with type, name and description columns.
 */
public class BlockPanelModel extends ItemPanelModel implements BlockView {

	private static final long serialVersionUID = 1L;

	public BlockPanelModel() {
		addColumn(new BlockColumn());
		addColumn(new NameColumn(PropertyKey2.NAME));
		addColumn(new DescriptionColumn(PropertyKey2.DESCRIPTION));
	}

	@Override
	public void elementAdded(Object block) {
		addItem(block);
	}

	@Override
	public void elementRemoved(Object block) {
		removeItem(block);
	}

	@Override
	public void elementChanged(Object block) {
		refreshItem(block);
	}

	@Override
	public void reload(Collection blocks) {
		setItems(blocks);
	}
}
