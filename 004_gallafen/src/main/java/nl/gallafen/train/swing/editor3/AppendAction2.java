/*
 * Forwards a button press to the owning RouteItemsPanel, which adds an empty row at the end and
 * selects it.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppendAction2 implements ActionListener {

    final RouteItemsPanel owner;

    AppendAction2(RouteItemsPanel owner) {
	this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	owner.appendItem();
    }
}
