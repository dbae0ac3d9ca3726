/*
 * Choice field over every DecoderType2 value, drawn with a NamedItemRenderer; a cleared selection
 * falls back to DecoderType2.DEFAULT. The typed methods below forward to the matching ChoiceField
 * calls.
 */
package nl.gallafen.train.swing.typeselector;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.swing.render.NamedItemRenderer;

public final class DecoderSelector extends ChoiceField {
	public DecoderSelector() {
		this("decoder");
	}

	public DecoderSelector(String prefix) {
		super(prefix, null);

		setItems(DecoderType2.values());
		setItemRenderer(new NamedItemRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(DecoderType2.DEFAULT);
	}

	public DecoderType2 getSelectedItem() {
		// Throws ClassCastException if the selected object is not a DecoderType2.
		return (DecoderType2) getSelected();
	}

	public void setSelectedItem(DecoderType2 value) {
		setSelected(value);
	}

	public void reset() {
		clearSelection();
	}

	public void addSelectionListener(ChangeListener listener) {
		addListener(listener);
	}
}
