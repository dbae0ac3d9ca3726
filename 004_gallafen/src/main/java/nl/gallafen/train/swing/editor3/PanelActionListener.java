/*
 * Action listener that resets its BlockPanel on every action event it receives.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {


	final BlockPanel owner;
	PanelActionListener(final BlockPanel blockOwner){
	this.owner=blockOwner;	
	}
	
	
	public void actionPerformed(final ActionEvent event) {
		owner.reset();
	}

}
