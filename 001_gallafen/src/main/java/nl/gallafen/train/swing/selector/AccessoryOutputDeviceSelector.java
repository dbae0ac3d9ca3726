package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.AccessoryType;

/**
 * ChoiceField with accessory output devices.
 */
public final class AccessoryOutputDeviceSelector extends ChoiceField {
	/**
	 * Create a selector.
	 */
	public AccessoryOutputDeviceSelector() {
		this("accessory.output.device");
	}

	/**
	 * Create a selector.
	 */
	public AccessoryOutputDeviceSelector(String labelText) {
		super(labelText, null);
		// No renderer is set, so the ChoiceField default rendering is used.
		setItems(AccessoryType.values());
	}

	@Override
	public void clearSelection() {
		// Clearing selects the first AccessoryType constant by position rather than by name, so
		// reordering the enum changes the reset value.
		selectIndex(0);
	}
}
