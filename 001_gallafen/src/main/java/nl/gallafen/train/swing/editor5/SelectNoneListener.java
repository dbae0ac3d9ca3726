/*
 * Button listener that clears the selection of every row of the owning ItemTablePanel2 on each
 * action event.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectNoneListener implements ActionListener {

	final ItemTablePanel2 owner;

	SelectNoneListener(ItemTablePanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.selectNone();
	}
}
