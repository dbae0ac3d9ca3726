package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.DecoderKind;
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
		// The items come from every DecoderKind constant; clearSelection resets to
		// DecoderKind.DEFAULT, which is therefore always among them.
		super(labelText, null);
		setItems(DecoderKind.values());
		setItemRenderer(new DecoderRenderer());
	}

	@Override
	public void clearSelection() {
		// Nothing is preselected by the constructor, so this only takes effect when a caller
		// clears the field.
		setSelected(DecoderKind.DEFAULT);
	}
}
