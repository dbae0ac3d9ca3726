/*
 * A labelled choice field that offers the DecoderFunction constants reporting isSelectable, drawn
 * with a DecoderRenderer. Clearing resets it to DEFAULT.
 */
package nl.gallafen.train.swing.selector;

import java.util.function.Function;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.DecoderFunction;
import nl.gallafen.train.swing.renderer.DecoderRenderer;
import nl.gallafen.util.ImmutableList;

/**
 * ChoiceField with selectable decoder functions.
 */
public final class DecoderFunctionSelector extends ChoiceField {

	private static ImmutableList getModel() {
		// The function keeps a constant as itself when isSelectable is true and maps it to null
		// otherwise.
		return ImmutableList.filtered(DecoderFunction.values(),
				(Function<DecoderFunction, DecoderFunction>) value -> value.isSelectable() ? value : null);
	}

	/**
	 * Create a selector.
	 */
	public DecoderFunctionSelector() {
		this("decoder");
	}

	/**
	 * Create a selector.
	 */
	public DecoderFunctionSelector(String text) {
		super(text, null);
		// getModel is called once per construction, so each selector gets its own filtered list.
		setItems(getModel(), 0);
		setItemRenderer(new DecoderRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(DecoderFunction.DEFAULT);
	}
}
