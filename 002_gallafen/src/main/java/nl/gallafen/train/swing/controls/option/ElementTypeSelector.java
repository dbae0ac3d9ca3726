package nl.gallafen.train.swing.controls.option;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.route.RouteElementType;

/**
 * Selector for the kind of target of a route element, such as a block or a station.
 */
public final class ElementTypeSelector extends ChoiceField {

	public ElementTypeSelector(String key) {
		super(key, null);
		setItems(RouteElementType.values());
	}

	/**
	 * In a form the caption comes first and the editor beside it.
	 */
	@Override
	public JComponent getComponent() {
		return getLabel();
	}

	public JComponent getEditor() {
		return getControl();
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
