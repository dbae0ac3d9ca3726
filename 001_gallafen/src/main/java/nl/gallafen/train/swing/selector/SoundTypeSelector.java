/*
 * A choice field with two SoundType options, FILE and DECODER. It resets to FILE and returns its
 * selection typed as SoundType.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.SoundType;

/**
 * ChoiceField for sound sources.
 */
public final class SoundTypeSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public SoundTypeSelector() {
		this("sound.type");
	}

	/**
	 * Create a selector.
	 */
	public SoundTypeSelector(String labelText) {
		super(labelText, null);
		setItems(new SoundType[] { SoundType.FILE, SoundType.DECODER });
	}

	@Override
	public SoundType getSelected() {
		// The cast depends on the items being only the SoundType values set in the constructor.
		return (SoundType) super.getSelected();
	}

	@Override
	public void clearSelection() {
		setSelected(SoundType.FILE);
	}
}
