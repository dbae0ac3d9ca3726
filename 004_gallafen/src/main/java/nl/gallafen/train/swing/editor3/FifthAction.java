/*
 * Swing action, labelled with the given name, that asks its BlockPanel to delete a node whenever
 * it is triggered.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FifthAction extends AbstractAction {

	private static final long serialVersionUID = -8775644338853926171L;
	final BlockPanel owner;
	FifthAction(final BlockPanel blockOwner, final String localizedName) {
		super(localizedName);
		this.owner=blockOwner;
	}

	public void actionPerformed(final ActionEvent e) {
		owner.deleteNode();
	}

}
