package nl.gallafen.train.swing.data.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The blocks that an editor offers, in the order they were given.
 */
public final class BlockModelSource extends AbstractListModel<Object> {

	private static final long serialVersionUID = 1L;

	private final List<Object> items = new ArrayList<>();

	/**
	 * @param blocks the blocks offered at first
	 */
	public BlockModelSource(Iterable blocks) {
		for (Object block : blocks) {
			items.add(block);
		}
	}

	public void setItems(Collection items) {
		release();
		this.items.addAll(items);
		if (!this.items.isEmpty()) {
			fireIntervalAdded(this, 0, this.items.size() - 1);
		}
	}

	public void release() {
		final int size = items.size();
		if (size > 0) {
			items.clear();
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public Object getElementAt(int index) {
		return items.get(index);
	}
}
