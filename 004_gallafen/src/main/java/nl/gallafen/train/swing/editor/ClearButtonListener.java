/*
 * Forwards each click on the clear button to clearItem of the editor it was built with.
 */
package nl.gallafen.train.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearButtonListener implements ActionListener {
	final AbstractItemEditor outer;

	ClearButtonListener(AbstractItemEditor outer) {
		this.outer = outer;
	}

	public void actionPerformed(ActionEvent event) {
		outer.clearItem();
	}
}
