/*
 * Choice field over all LocomotiveType values, drawn with a MarkerRenderer; it starts with DIESEL
 * selected and returns to it on reset.
 */
package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.swing.render.MarkerRenderer;

public final class LocomotiveTypeSelector extends ChoiceField {
	public LocomotiveTypeSelector() {
		this("locomotive.type");
	}

	public LocomotiveTypeSelector(String prefix) {
		super(prefix, null);

		setItems(LocomotiveType.values());
		setItemRenderer(new MarkerRenderer(true));
		// Called in the constructor, so a new selector already shows DIESEL before any value is
		// set.
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(LocomotiveType.DIESEL);
	}

	/**
	 * As {@link #clearSelection()}.
	 */
	public void reset() {
		clearSelection();
	}
}
