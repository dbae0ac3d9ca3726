package nl.gallafen.train.swing.lists.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import nl.gallafen.train.swing.items.model.ChoiceModel;
import nl.gallafen.train.swing.view.RouteView;

/**
 * List of the routes to choose from.
 */
public class RouteListModel extends ChoiceModel implements RouteView {

	private static final long serialVersionUID = 1L;

	private Predicate filter;

	/**
	 * Offers from then on only the routes that the filter accepts; null offers all.
	 */
	public void setItem(Predicate filter) {
		this.filter = filter;
	}

	@Override
	public void setItems(Collection newItems) {
		if (filter == null || newItems == null) {
			super.setItems(newItems);
			return;
		}
		final List accepted = new ArrayList();
		for (Object item : newItems) {
			if (filter.test(item)) {
				accepted.add(item);
			}
		}
		super.setItems(accepted);
	}
}
