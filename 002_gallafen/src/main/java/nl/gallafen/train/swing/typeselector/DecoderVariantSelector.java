/*
 * Choice field over the DecoderType values for which isShed() holds, shown with a
 * NamedItemRenderer; clearing selects DecoderType.DEFAULT. getSelected is narrowed to DecoderType,
 * and getEditor returns the control component.
 */
package nl.gallafen.train.swing.typeselector;

import java.util.function.Function;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.swing.render.NamedItemRenderer;
import nl.gallafen.util.ImmutableList;

public final class DecoderVariantSelector extends ChoiceField {
	public DecoderVariantSelector() {
		this("decoder");
	}

	public DecoderVariantSelector(String prefix) {
		super(prefix, null);

		setItems(validValues(), 0);
		setItemRenderer(new NamedItemRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(DecoderType.DEFAULT);
	}

	private static ImmutableList validValues() {
		// Each value maps to itself if isShed() is true and to null otherwise.
		return ImmutableList.mapArray(DecoderType.values(),
				(Function<DecoderType, DecoderType>) type -> type.isShed() ? type : null);
	}

	@Override
	public DecoderType getSelected() {
		// With this override, callers get a DecoderType without casting; any other selected object
		// throws ClassCastException here.
		return (DecoderType) super.getSelected();
	}

	public JComponent getEditor() {
		return getControl();
	}

	public void reset() {
		clearSelection();
	}
}
