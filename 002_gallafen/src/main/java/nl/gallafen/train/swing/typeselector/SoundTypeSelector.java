/*
 * Choice field with two SoundType values, FILE and DECODER, reset to FILE; it has typed getValue
 * and setValue and returns the input control through getField.
 */
package nl.gallafen.train.swing.typeselector;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.SoundType;

public final class SoundTypeSelector extends ChoiceField {
	public SoundTypeSelector() {
		this("sound.type");
	}

	public SoundTypeSelector(String prefix) {
		super(prefix, null);

		// Only these two values are offered, in this order.
		setItems(new SoundType[]{SoundType.FILE, SoundType.DECODER});
	}

	@Override
	public void clearSelection() {
		setSelected(SoundType.FILE);
	}

	public SoundType getValue() {
		return (SoundType) getSelected();
	}

	public void setValue(SoundType type) {
		setSelected(type);
	}

	public JComponent getField() {
		return getControl();
	}
}
