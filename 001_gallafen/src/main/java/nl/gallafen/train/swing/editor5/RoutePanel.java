package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.Messages;

/**
 * Chooser of the route a side of a lane leads to: one of the route nodes it was given, or none.
 */
final class RoutePanel {

	private final ChoiceField routes = new ChoiceField("lane.route", Messages.getString("lane.none"));
	private final JPanel panel = new JPanel(new BorderLayout());
	/** Whether the route may be chosen at all; a panel that is not editable stays disabled. */
	private final boolean editable;

	RoutePanel(boolean editable) {
		this.editable = editable;
		panel.add(routes.getLabel(), BorderLayout.WEST);
		panel.add(routes.getInputComponent(), BorderLayout.CENTER);
		routes.setEnabled(editable);
	}

	JComponent getComponent() {
		return panel;
	}

	/** Removes every route, so none is chosen. */
	void reset() {
		routes.clearItems();
	}

	void setEnabledState(boolean enabled) {
		routes.setEnabled(editable && enabled);
	}

	/** @return the chosen route, or null for none. */
	Node getRoute() {
		return (Node) routes.getSelected();
	}

	/** Chooses the given route, adding it to the routes first when it is not one of them. */
	void setRoute(Node route) {
		addRoute(route);
		routes.setSelected(route);
	}

	/** Adds the given route to the routes that can be chosen, keeping the chosen one. */
	void addRoute(Node route) {
		if (route == null || routes.contains(route)) {
			return;
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < routes.getItemCount(); i++) {
			items.add(routes.getItem(i));
		}
		items.add(route);
		routes.setItems(items, routes.getSelected());
	}

	void addChangeListener(ChangeListener listener) {
		routes.addChangeListener(listener);
	}
}
