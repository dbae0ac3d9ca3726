/*
 * Drop-down of every RouteType, drawn by a TurnOutRenderer, where clearing returns to DEFAULT.
 */
package nl.gallafen.train.swing.controls.choice;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.swing.render.TurnOutRenderer;

public final class RouteTypeSelector extends ChoiceField {

	public RouteTypeSelector() {
		this("train.route.type");
	}

	public RouteTypeSelector(String label) {
		super(label, null);
		setItemRenderer(new TurnOutRenderer(true));
		setItems(RouteType.values());
	}

	@Override
	public void clearSelection() {
		setSelected(RouteType.DEFAULT);
	}

	public RouteType getSelectedType() {
		// Every item is a RouteType, so the cast holds; a null selection stays null.
		return (RouteType) getSelected();
	}

	public void setSelectedType(RouteType type) {
		setSelected(type);
	}

	public JComponent getTypeControl() {
		return getControl();
	}

	public JComponent getTypeNote() {
		return getLabel();
	}

	/**
	 * Adds the listener rather than replacing one, so calling this twice registers two listeners.
	 */
	public void setChangeListener(ChangeListener listener) {
		addListener(listener);
	}
}
