/*
 * Forwards each click on the delete button to deleteItem of the editor it was built with.
 */
package nl.gallafen.train.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteButtonListener implements ActionListener {
	final AbstractItemEditor outer;

	DeleteButtonListener(AbstractItemEditor outer) {
		this.outer = outer;
	}

	public void actionPerformed(ActionEvent event) {
		outer.deleteItem();
	}
}
