package nl.gallafen.train.swing.input.item;

import javax.swing.JComponent;
import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing an accessory.
 */
public final class AccessoryField extends ChoiceField {

	/** The filter the accessories are chosen under. */
	private final Object filter;

	public static AccessoryField create(String label, Object filter) {
		return new AccessoryField(label, filter);
	}

	/*
	 * constructor
	 */
	private AccessoryField(String label, Object filter) {
		super(label);

		this.filter = filter;
	}

	/**
	 * Shows the accessories of the list.
	 */
	public void setSource(ListModel accessories) {
		setModel(accessories);
	}

	public JComponent getEditor() {
		return getInputComponent();
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
