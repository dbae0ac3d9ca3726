/*
 * Forwards a button press to the owning RouteItemsPanel, which removes the selected row and then
 * selects a neighbouring row if any remain.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveAction3 implements ActionListener {

    final RouteItemsPanel owner;

    RemoveAction3(RouteItemsPanel owner) {
	this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	owner.removeSelected();
    }
}
