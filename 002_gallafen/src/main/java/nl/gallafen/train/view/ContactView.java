package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.SwitchingRoute;

/**
 * The view of a contact tile and the route it switches.
 */
public final class ContactView extends TileView {

    private SwitchingRoute contact;

    public ContactView(int tileX, int tileY, Direction orientation, Direction side, BoardView board) {
        super(tileX, tileY, orientation, side, board);
    }

    public SwitchingRoute getContact() {
        return contact;
    }

    public void setContact(SwitchingRoute contact) {
        this.contact = contact;
    }
}
