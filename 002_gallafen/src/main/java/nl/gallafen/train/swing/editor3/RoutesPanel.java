package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.util.ImmutableList;

/**
 * Panel that lists the routes an item may take: the selected entries of the list are the routes
 * of the item.
 */
public final class RoutesPanel {

	/** Key of the saved index of the first visible entry. */
	private static final String FIRST_VISIBLE = "routes.first";

	private final JList list = new JList();
	private final JPanel panel = new JPanel(new BorderLayout());
	private final EventListenerList listeners = new EventListenerList();

	/** Set while the selection is changed from code, so no change is reported. */
	private boolean updating;

	public RoutesPanel() {
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.addListSelectionListener(e -> {
			if (!updating && !e.getValueIsAdjusting()) {
				fireChanged();
			}
		});
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/**
	 * @return the component that shows the panel
	 */
	public JComponent getComponent() {
		return panel;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	private void fireChanged() {
		final ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}

	/**
	 * Sets the routes to choose from.
	 */
	public void setList(ListModel model) {
		list.setModel(model);
	}

	/**
	 * @return the selected routes
	 */
	public RouteSelection getRoutes() {
		final List selected = list.getSelectedValuesList();
		return RouteSelection.of(ImmutableList.copyOfList(selected));
	}

	/**
	 * Selects the given routes, and only those.
	 */
	public void setRoutes(RouteSelection routes) {
		updating = true;
		try {
			list.clearSelection();
			if (routes != null) {
				final ListModel model = list.getModel();
				final ImmutableList elements = routes.getElements();
				final List indices = new ArrayList();
				for (int i = 0; i < model.getSize(); i++) {
					if (elements.contains(model.getElementAt(i))) {
						indices.add(i);
					}
				}
				final int[] selection = new int[indices.size()];
				for (int i = 0; i < selection.length; i++) {
					selection[i] = (Integer) indices.get(i);
				}
				list.setSelectedIndices(selection);
			}
		} finally {
			updating = false;
		}
	}

	/**
	 * Clears the selection.
	 */
	public void clear() {
		updating = true;
		try {
			list.clearSelection();
		} finally {
			updating = false;
		}
	}

	public void setEditable(boolean editable) {
		list.setEnabled(editable);
	}

	/**
	 * Restores the scroll position of the list.
	 */
	public void loadState(ConfigElement node) {
		final int first = node.getInt(FIRST_VISIBLE, 0);
		if (first > 0 && first < list.getModel().getSize()) {
			list.ensureIndexIsVisible(list.getModel().getSize() - 1);
			list.ensureIndexIsVisible(first);
		}
	}

	/**
	 * Stores the scroll position of the list.
	 */
	public void saveState(ConfigElement node) {
		node.putInt(FIRST_VISIBLE, Math.max(0, list.getFirstVisibleIndex()));
	}
}
