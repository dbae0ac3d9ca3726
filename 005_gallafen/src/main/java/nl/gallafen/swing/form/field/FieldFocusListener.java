package nl.gallafen.swing.form.field;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Tells the field's listeners when editing starts and ends: gaining focus notifies them as added,
 * losing it as removed, after the field has reported any value typed so far.
 */
final class FieldFocusListener implements FocusListener {
	private final AbstractFormField owner;

	//region constructors
	FieldFocusListener(AbstractFormField owner) {
		this.owner = owner;
	}
	//endregion

	//region implements FocusListener
	@Override
	public void focusGained(FocusEvent e) {
		owner.notifyAdded();
	}

	@Override
	public void focusLost(FocusEvent e) {
		owner.notifyRemoved();
	}
	//endregion
}
