/*
 * Forwards each click on the new button to newItem of the editor it was built with.
 */
package nl.gallafen.train.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewButtonListener implements ActionListener {
	final AbstractItemEditor outer;

	NewButtonListener(AbstractItemEditor outer) {
		this.outer = outer;
	}

	public void actionPerformed(ActionEvent event) {
		outer.newItem();
	}
}
