/*
 * Mouse listener that passes the point of a double click on to ClientInfoPanel.handleDoubleClick.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener4 extends MouseAdapter {

	final private ClientInfoPanel owner;

	DoubleClickListener4(final ClientInfoPanel owner) {
		super();
		this.owner = owner;
	}

    /**
     * Double click event handler.
     * @param event
     *            the mouse event.
     */
	@Override
    public void mouseClicked(final MouseEvent event) {
        // getClickCount counts quick successive clicks, so single clicks and a third click in a
        // run are ignored.
        if (event.getClickCount() == 2) {
            owner.handleDoubleClick(event.getPoint());
        }
    }

}
