/*
 * Forwards each click on the reset button to resetEdit of the editor it was built with.
 */
package nl.gallafen.train.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetButtonListener implements ActionListener {
	final AbstractItemEditor outer;

	ResetButtonListener(AbstractItemEditor outer) {
		this.outer = outer;
	}

	public void actionPerformed(ActionEvent event) {
		outer.resetEdit();
	}
}
