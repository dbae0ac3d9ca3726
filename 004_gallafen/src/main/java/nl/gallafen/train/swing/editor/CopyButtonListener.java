/*
 * Forwards each click on the copy button to copyItem of the editor it was built with.
 */
package nl.gallafen.train.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyButtonListener implements ActionListener {
	final AbstractItemEditor outer;

	CopyButtonListener(AbstractItemEditor outer) {
		this.outer = outer;
	}

	public void actionPerformed(ActionEvent event) {
		outer.copyItem();
	}
}
