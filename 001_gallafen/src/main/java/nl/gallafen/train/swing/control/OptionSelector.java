package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Element;
import nl.gallafen.train.swing.render.ElementRenderer;

/**
 * Drop-down with a custom list of options.
 *
 */
public final class OptionSelector extends ChoiceField {

	public OptionSelector(String labelKey) {
		this(labelKey, Element.values());
	}

	public OptionSelector(String labelKey, Element... items) {
		super(labelKey, null);
		setItemRenderer(new ElementRenderer(true));
		// The renderer is set before the items so they display with it from the start.
		setItems(items);
	}
}
