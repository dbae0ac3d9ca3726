/*
 * Drop-down of group states; with no explicit list it offers six states in a fixed order.
 */
package nl.gallafen.train.swing.controls.choice;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.GroupState;

public final class ReleaseSelector extends ChoiceField {

	public static ReleaseSelector create(String label) {
		return new ReleaseSelector(label, false, GroupState.RESERVE, GroupState.ENTER, GroupState.WAIT,
				GroupState.READY, GroupState.LEAVE, GroupState.RELEASE);
	}

	public static ReleaseSelector withValues(String label, GroupState... values) {
		return new ReleaseSelector(label, false, values);
	}

	private ReleaseSelector(String label, boolean withEnter, GroupState... values) {
		// Both factories pass false for withEnter, so the second super argument is always null
		// here.
		super(label, withEnter ? GroupState.ENTER : null);
		setItems(values);
	}

}
