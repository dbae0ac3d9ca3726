package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.BindableField;

/**
 * Sets the fields bound to an accessory mode when that mode applies.
 */
interface ModeBinding {

	/**
	 * @return true when the binding has a value to set now
	 */
	boolean isApplicable();

	/**
	 * Sets the binding's value on the given field.
	 */
	void apply(BindableField target);
}
