package nl.gallafen.train.swing.form.selector;

import javax.swing.DefaultListModel;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;
import nl.gallafen.util.ImmutableList;

/**
 * Selector for a route on an editor form.
 */
public final class RouteSelector extends ItemSelectorBase {

	public static RouteSelector create(String key) {
		return new RouteSelector(key);
	}

	private RouteSelector(String key) {
		super(key);
	}

	/**
	 * Offers the given routes alone, with the current one chosen.
	 */
	public void setChoices(Object current, ImmutableList routes) {
		final DefaultListModel choices = new DefaultListModel();
		for (int i = 0; i < routes.size(); i++) {
			choices.addElement(routes.get(i));
		}
		setSource(choices);
		setValue(current);
	}

	/**
	 * Offers the current route and the chosen one alone, with the chosen one selected.
	 */
	public void setChoices(Object current, Object chosen) {
		final DefaultListModel choices = new DefaultListModel();
		if (current != null) {
			choices.addElement(current);
		}
		if (chosen != null && !chosen.equals(current)) {
			choices.addElement(chosen);
		}
		setSource(choices);
		setValue(chosen);
	}
}
