package nl.gallafen.train.swing.selector;

import java.util.function.Function;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.swing.renderer.DecoderRenderer;
import nl.gallafen.util.ImmutableList;

/**
 * ChoiceField with selectable decoder variants.
 */
public final class DecoderVariantSelector extends ChoiceField {
	private static ImmutableList getModel() {
		// Only variants reporting isShed are offered, because the function maps every other
		// constant to null.
		return ImmutableList.filtered(DecoderType.values(),
				(Function<DecoderType, DecoderType>) value -> value.isShed() ? value : null);
	}

	/**
	 * Create a selector.
	 */
	public DecoderVariantSelector() {
		this("decoder");
	}

	/**
	 * Create a selector.
	 */
	public DecoderVariantSelector(String text) {
		super(text, null);
		// Because the model is filtered, the list may be shorter than DecoderType.values().
		setItems(getModel(), 0);
		setItemRenderer(new DecoderRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(DecoderType.DEFAULT);
	}
}
