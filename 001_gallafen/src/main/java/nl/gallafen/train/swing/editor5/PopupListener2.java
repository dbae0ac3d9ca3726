package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.popup.PopupMouseListener;

/**
 * Shows the item table popup at the mouse position.
 */
class PopupListener2 extends PopupMouseListener {

	final ItemTablePanel3 owner;
	
	/**
     * Constructs a mouse listener that shows an instance of
     * {@link JPopupMenu}.
     */
    PopupListener2(ItemTablePanel3 owner, JPopupMenu menu) {
        super(menu);
        this.owner = owner;
    }

    /**
     * @see PopupMouseListener#handlePopup(MouseEvent)
     */
    @Override
    protected void handlePopup(MouseEvent event) {
        // Show popup menu
        this.owner.showPopup(event.getPoint());
    }
}
