package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.file.SelectorBase;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.swing.render.NamedItemRenderer;

/**
 * Offers every DecoderType2 value unfiltered; the reset value is DecoderType2.DEFAULT.
 */
public final class DecoderSelector extends SelectorBase {
	public DecoderSelector() {
		this("decoder");
	}

	public DecoderSelector(String prefix) {
		super(prefix, null);

		setItems(DecoderType2.values());
		setRenderer(new NamedItemRenderer());
	}

	@Override
	public void resetToDefault() {
		setDefault(DecoderType2.DEFAULT);
	}
}
