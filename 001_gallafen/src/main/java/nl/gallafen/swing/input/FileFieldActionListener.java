/*
 * Commits the typed path of a FileField2 whenever its text field fires an action, such as on
 * Enter.
 */
package nl.gallafen.swing.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileFieldActionListener implements ActionListener {
	final FileField2 owner;
	
	FileFieldActionListener(FileField2 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.commitText();
	}
}
