package nl.gallafen.train.swing.items.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;

import nl.gallafen.train.swing.model.list.ItemListModel;

/**
 * The feedbacks an editor offers to choose from; the editor fills it from the feedbacks of the
 * layout and empties it when it lets go of its item. While it has a restriction, it offers only
 * the feedbacks that the restriction lets through.
 */
public final class FeedbackListModel extends ItemListModel implements nl.gallafen.train.swing.table.source.FeedbackSource {

	private static final long serialVersionUID = 1L;

	private Predicate restriction;

	/**
	 * Offers only the feedbacks that the restriction lets through, from the next
	 * {@link #setItems} on.
	 */
	public void restrictTo(Predicate restriction) {

		this.restriction = restriction;
	}

	@Override
	public void setItems(Collection items) {

		if (restriction == null) {
			super.setItems(items);
			return;
		}
		final Collection shown = new ArrayList();
		for (final Object item : items) {
			if (restriction.test(item)) {
				shown.add(item);
			}
		}
		super.setItems(shown);
	}

	/**
	 * Empties the list and drops the restriction.
	 */
	public void clear() {

		restriction = null;
		clearItems();
	}

	/**
	 * Forgets the feedbacks and the restriction.
	 */
	public void dispose() {

		clear();
	}
}
