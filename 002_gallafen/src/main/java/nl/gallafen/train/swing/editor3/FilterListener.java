package nl.gallafen.train.swing.editor3;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to the filter text of a route control panel and filters again on every change.
 */
final class FilterListener implements DocumentListener {

	private final RouteControlPanel owner;

	FilterListener(final RouteControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		owner.onFilterChanged();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		owner.onFilterChanged();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		owner.onFilterChanged();
	}
}
