package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.swing.renderer.DecoderRenderer;

/**
 * ChoiceField with decoder types.
 */
public final class DecoderKindSelector extends ChoiceField {
	/**
	 * Create a selector.
	 */
	public DecoderKindSelector() {
		this("decoder");
	}

	/**
	 * Create a selector.
	 */
	public DecoderKindSelector(String labelText) {
		// The items come from every DecoderType2 constant; clearSelection resets to
		// DecoderType2.DEFAULT, which is therefore always among them.
		super(labelText, null);
		setItems(DecoderType2.values());
		setItemRenderer(new DecoderRenderer());
	}

	@Override
	public void clearSelection() {
		// Nothing is preselected by the constructor, so this only takes effect when a caller
		// clears the field.
		setSelected(DecoderType2.DEFAULT);
	}
}
