package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ListTableModel;

/**
 * Table model of the positions of a route: one row a position, and the position that is selected.
 * Every change of the rows or the selection is told to the change listeners.
 */
final class PositionTableModel extends ListTableModel {

	private static final long serialVersionUID = 1L;

	final ItemTablePanel2 owner;

	private final List<ChangeListener> listeners = new ArrayList<>();

	private Object selected;

	PositionTableModel(ItemTablePanel2 panel) {
		owner = panel;
		setChangeListener(event -> fireChanged());
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	private void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);

		for (ChangeListener listener : new ArrayList<>(listeners)) {
			listener.stateChanged(event);
		}
	}

	/**
	 * Removes all positions and the selection.
	 */
	public void clear() {
		selected = null;
		clearItems();
		fireChanged();
	}

	/**
	 * @return the selected position, or null
	 */
	public Object selected() {
		return selected;
	}

	public void setSelected(Object position) {
		selected = position;
		fireChanged();
	}

	/**
	 * Shows the rows anew.
	 */
	public void refresh() {
		fireTableDataChanged();
	}
}
