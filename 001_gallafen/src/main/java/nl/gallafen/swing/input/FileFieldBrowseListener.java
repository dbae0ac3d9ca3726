/*
 * Opens the folder chooser of a FileField2 through its browse method when the browse button is
 * pressed.
 */
package nl.gallafen.swing.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileFieldBrowseListener implements ActionListener {
	final FileField2 owner;
	
	FileFieldBrowseListener(FileField2 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.browse();
	}
}
