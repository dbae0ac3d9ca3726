/*
 * A labelled choice field that lists every BoosterType and resets to OTHER on clear.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.swing.renderer.BoosterRenderer;

/**
 * ChoiceField with booster types.
 */
public final class BoosterTypeSelector extends ChoiceField {
	/**
	 * Create a selector.
	 */
	public BoosterTypeSelector() {
		this("booster.type");
		// The renderer is set here, after delegation, so only the no-argument constructor installs
		// a BoosterRenderer; a selector built with its own label gets none.
		setItemRenderer(new BoosterRenderer(true));
	}

	/**
	 * Create a selector.
	 */
	public BoosterTypeSelector(String labelText) {
		super(labelText, null);
		setItems(BoosterType.values());
	}

	@Override
	public void clearSelection() {
		setSelected(BoosterType.OTHER);
	}
}
