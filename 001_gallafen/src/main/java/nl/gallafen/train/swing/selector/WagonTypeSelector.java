package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.swing.renderer.WagonRenderer;

/**
 * ChoiceField for wagon types.
 * <p>{@link WagonType#UNKNOWN} is preselected.
 */
public final class WagonTypeSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public WagonTypeSelector() {
		this("wagon.type");
	}

	/**
	 * Create a selector.
	 */
	public WagonTypeSelector(String labelText) {
		// Unlike most selectors here, this one calls clearSelection in the constructor, so UNKNOWN
		// is preselected.
		super(labelText, null);
		setItems(WagonType.values());
		setItemRenderer(new WagonRenderer(true));
		// This must come after setItems, so UNKNOWN is among the items when it is selected.
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(WagonType.UNKNOWN);
	}
}
