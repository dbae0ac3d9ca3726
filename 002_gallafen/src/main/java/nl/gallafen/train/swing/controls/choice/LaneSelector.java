package nl.gallafen.train.swing.controls.choice;

import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Selector for a lane of the layout.
 */
public final class LaneSelector extends ChoiceField {

	public static LaneSelector create(String key) {
		return new LaneSelector(key);
	}

	private LaneSelector(String key) {
		super(key, null);
	}

	/**
	 * Offers the lanes of the source.
	 */
	public void setSource(ListModel lanes) {
		setModel(lanes);
	}

	/**
	 * Chooses no lane.
	 */
	public void clear() {
		clearSelection();
	}

	/**
	 * @return the lane at the index of the offered list
	 */
	public Object getItemAt(int index) {
		return getItem(index);
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
