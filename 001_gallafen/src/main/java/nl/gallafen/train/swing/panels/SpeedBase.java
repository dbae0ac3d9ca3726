package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item;

/**
 * Base for the columns that show the speed of an element; rows of other items are cleared.
 *
 * @param <T> the type of element the column shows
 */
public abstract class SpeedBase<T> extends BaseColumn {

	/** The text of a column whose element stands still. */
	protected static final String emptyText = "";

	protected SpeedBase(final String nameKey, final int alignment, final boolean visible) {
		super(nameKey, visible);
		label.setHorizontalAlignment(alignment);
	}

	@Override
	protected void updateItem(final Item item) {
		if (item instanceof Element2) {
			updateElement((Element2) item);
		} else {
			clear();
		}
	}

	/**
	 * Shows the element; the element must be of the column's type.
	 */
	@SuppressWarnings("unchecked")
	protected void updateElement(final Element2 element) {
		update((T) element);
	}

	/**
	 * Shows the element; a column that shows nothing of its own clears the row.
	 */
	protected void update(final T item) {
		clear();
	}
}
