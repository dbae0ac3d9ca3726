/*
 * Forwards a button press to the owning RouteItemsPanel, which inserts an empty row at the
 * selected row or otherwise appends one.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertAction2 implements ActionListener {

    final RouteItemsPanel owner;

    InsertAction2(RouteItemsPanel owner) {
	this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	owner.insertItem();
    }
}
