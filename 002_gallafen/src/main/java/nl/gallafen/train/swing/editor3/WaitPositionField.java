package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.WaitPosition;

/**
 * List selector for wait position.
 * 
 *
 */
public final class WaitPositionField
extends ChoiceField {
	/**
	 * Create editor.
	 * 
	 * @param label translation key
	 */
	public WaitPositionField(final String label) {
		// Offers every wait position.
		this(label, WaitPosition.values());
	}

	/**
	 * Create editor.
	 * 
	 * @param label  translation key
	 * @param values selectable values
	 */
	public WaitPositionField(final String label, final WaitPosition... values) {
		super(label);
		setItems(values);
	}

	public WaitPosition getValue() {
		return (WaitPosition) getSelected();
	}

	public void setValue(WaitPosition value) {
		setSelected(value);
	}

	public WaitPosition getSelectedValue() {
		return (WaitPosition) getSelected();
	}

	public void setSelectedValue(WaitPosition value) {
		setSelected(value);
	}
}
