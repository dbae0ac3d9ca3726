package nl.gallafen.train.swing.controls.choice;

import javax.swing.JComponent;
import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Selector for a station of the layout.
 */
public final class StationSelector extends ChoiceField {

	public static StationSelector create(String key) {
		return new StationSelector(key);
	}

	private StationSelector(String key) {
		super(key, null);
	}

	/**
	 * Offers the stations of the list.
	 */
	public void setStations(ListModel stations) {
		setModel(stations);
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
