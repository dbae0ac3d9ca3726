/*
 * A plain track piece that paints as a switchable tile and builds a StraightTrackItem view from
 * its tile position, index and side; create and duplicate forward to createView and copy.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.LayoutViewFactory;
import nl.gallafen.train.item.StraightTrackItem;
import nl.gallafen.train.item.ViewFactory;
import nl.gallafen.train.item.Item;

public final class PlainItem extends AbstractTrackPiece implements Marker, SwitchableTile {
    public PlainItem() {
    }

    protected PlainItem(PlainItem other) {
        super(other);
    }

    public PlainItem copy() {
        return new PlainItem(this);
    }

    public StraightTrackItem createView(ViewFactory f) {
        // The factory must be a LayoutViewFactory, or the cast throws ClassCastException.
        return new StraightTrackItem(getTileX(), getTileY(), getIndex(), getSide(), (LayoutViewFactory) f);
    }

    @Override
    public void draw(Painter f) {
        f.paintSwitch((SwitchableTile) this);
        f.setSide(getSide());
    }

    public Item create(ViewFactory f) {
        return createView(f);
    }

    public LayoutItem duplicate() {
        return copy();
    }
}
