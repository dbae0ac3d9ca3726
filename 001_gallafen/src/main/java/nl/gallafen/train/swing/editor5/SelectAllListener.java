/*
 * Button listener that marks every row of the owning ItemTablePanel2 as selected on each action
 * event.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener {

	final ItemTablePanel2 owner;

	SelectAllListener(ItemTablePanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.selectAll();
	}
}
