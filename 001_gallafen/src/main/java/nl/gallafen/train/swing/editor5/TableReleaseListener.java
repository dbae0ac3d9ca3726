/*
 * Passes mouse releases on the table to the owner's click handler, but leaves out releases that
 * trigger a popup, so the popup handling gets those.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableReleaseListener extends MouseAdapter {

	final ItemTablePanel3 owner;
	
	TableReleaseListener(ItemTablePanel3 owner) {
		super();
		this.owner = owner;
	}
	
    /**
     * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        // Ignore popup trigger events
        if(event.isPopupTrigger() == false) {
            this.owner.handleMouseClick(event);
        }
    }

}
