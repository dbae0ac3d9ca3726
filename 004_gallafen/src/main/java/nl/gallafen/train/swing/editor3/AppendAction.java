/*
 * Sends each click on the button it is attached to to the owner's onAppend hook.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppendAction implements ActionListener {

	final ButtonBarPanel owner;

	AppendAction(ButtonBarPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		this.owner.onAppend();
	}
}
