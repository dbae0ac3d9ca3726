/*
 * Drop-down of element types, all of them by default or a given subset, each shown by an
 * ElementRenderer.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.swing.render.ElementRenderer;

/**
 * Drop-down with a custom list of options.
 *
 */
public final class OptionSelector extends ChoiceField {

	public OptionSelector(String labelKey) {
		this(labelKey, ElementType.values());
	}

	public OptionSelector(String labelKey, ElementType... items) {
		super(labelKey, null);
		setItemRenderer(new ElementRenderer(true));
		setItems(items);
	}
}
