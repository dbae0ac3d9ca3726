package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.renderer.OptionRenderer;

/**
 * ChoiceField with options, shown by an {@link OptionRenderer}.
 */
public final class OptionSelector extends ChoiceField {
	/**
	 * Instantiate a Selector.
	 */
	public OptionSelector(String labelText) {
		// This is the only selector here using the single-argument ChoiceField constructor, and it
		// sets no items and no clearSelection override.
		super(labelText);
		setItemRenderer(new OptionRenderer());
	}
}
