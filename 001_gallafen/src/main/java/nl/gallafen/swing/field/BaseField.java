package nl.gallafen.swing.field;

import nl.gallafen.swing.panel.BasePanel;

/**
 * Base of the fields of a form that sit on a panel of their own: a label and an editor, enabled
 * and shown together, whose changes reach the change listeners of the panel.
 */
public abstract class BaseField extends BasePanel implements FormField {

	/**
	 * Tells the change listeners that the value of the field changed.
	 */
	protected void fireChanged() {
		fireStateChanged();
	}
}
