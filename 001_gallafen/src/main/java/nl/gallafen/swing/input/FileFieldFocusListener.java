/*
 * Commits the typed path of a FileField2 each time its text field loses focus, so leaving the
 * field acts like Enter.
 */
package nl.gallafen.swing.input;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FileFieldFocusListener extends FocusAdapter {
	final FileField2 owner;
	
	FileFieldFocusListener(FileField2 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void focusLost(FocusEvent event) {
		owner.commitText();
	}
}
