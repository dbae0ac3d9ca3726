package nl.gallafen.train.swing.model.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

import nl.gallafen.train.model.Block2;

/**
 * The blocks of the layout in list order, as a list model for selectors.
 */
public final class BlockList extends AbstractListModel {

	private static final long serialVersionUID = 1L;

	private final List<Block2> blocks = new ArrayList<>();

	public void setBlocks(Collection<? extends Block2> items) {
		final int oldSize = blocks.size();
		blocks.clear();
		if (oldSize > 0) {
			fireIntervalRemoved(this, 0, oldSize - 1);
		}
		blocks.addAll(items);
		if (!blocks.isEmpty()) {
			fireIntervalAdded(this, 0, blocks.size() - 1);
		}
	}

	@Override
	public int getSize() {
		return blocks.size();
	}

	@Override
	public Object getElementAt(int index) {
		return blocks.get(index);
	}

	public Block2 get(int index) {
		return blocks.get(index);
	}

	/**
	 * @return the index of the block with the given name, or -1 when no block has it
	 */
	public int indexOf(String name) {
		for (int i = 0; i < blocks.size(); i++) {
			if (blocks.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
