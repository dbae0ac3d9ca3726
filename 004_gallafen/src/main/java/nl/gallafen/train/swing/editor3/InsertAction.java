/*
 * Sends each click on the button it is attached to to the owner's onInsert hook.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertAction implements ActionListener {

	final ButtonBarPanel owner;

	InsertAction(ButtonBarPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		this.owner.onInsert();
	}
}
