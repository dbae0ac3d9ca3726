/*
 * Swing action, labelled with the given name, that asks its BlockPanel to insert a transfer table
 * whenever it is triggered.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FourthAction extends AbstractAction {

	private static final long serialVersionUID = -7515882072101271646L;
	final BlockPanel owner;
	FourthAction(final BlockPanel blockOwner, final String localizedName) {
		super(localizedName);
		this.owner=blockOwner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.insertTransferTable();
	}

}
