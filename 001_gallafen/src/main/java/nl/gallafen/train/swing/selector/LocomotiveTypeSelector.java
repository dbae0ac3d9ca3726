package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.swing.renderer.LocomotiveRenderer;

/**
 * ChoiceField for locomotive types.
 * <p>{@link LocomotiveType#DIESEL} is preselected.
 */
public final class LocomotiveTypeSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public LocomotiveTypeSelector() {
		this("locomotive.type");
	}

	/**
	 * Create a selector.
	 */
	public LocomotiveTypeSelector(String labelText) {
		super(labelText, null);
		// DIESEL is preselected because clearSelection runs after the items are set.
		setItems(LocomotiveType.values());
		setItemRenderer(new LocomotiveRenderer(true));
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(LocomotiveType.DIESEL);
	}
}
