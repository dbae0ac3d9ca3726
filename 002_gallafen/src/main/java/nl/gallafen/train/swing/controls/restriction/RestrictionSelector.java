package nl.gallafen.train.swing.controls.restriction;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Restriction;

/**
 * Selector for the restriction of an accessory state; its cell editor edits restrictions in a
 * table.
 */
public final class RestrictionSelector extends ChoiceField {

	/**
	 * @param key the message key of the caption, or null for no caption
	 */
	public RestrictionSelector(String key) {
		super(key, null);
		setItems(Restriction.values());
	}
}
