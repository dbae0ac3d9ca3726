/*
 * A lane-linked marker tile on AbstractMarker that takes an item-layer region Direction plus a
 * text orientation, alignment and spacing. createView builds a LabelTileItem from the grid
 * position, index, shape, region and layout values, then sets its stop. drawTo paints a curved
 * switch, and detachStop resets the stop's feedbacks to CarRef.NO_CAR.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.LabelTileItem;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * A LabelTile element.
 */
public final class LabelTile extends AbstractMarker implements BlockElement {
/*##########################################################################################
#  Constructors
#=========================================================================================*/
    public LabelTile() {
    }

    /**
     * Two Direction types meet here: region is the item-layer one and orientation the text one, so
     * the first parameter is fully qualified.
     */
    public LabelTile(final nl.gallafen.train.item.Direction region, final Direction orientation,
            final Alignment alignment, final float spacing) {
        super(region, orientation, alignment, spacing);
    }

    protected LabelTile(final LabelTile other) {
        super(other);
    }

    public LabelTile copy() {
        return new LabelTile(this);
    }

/*##########################################################################################
#  Dependencies
#=========================================================================================*/
    public LabelTileItem createView(final nl.gallafen.train.item.ViewFactory factory) {
        // Unlike BlockTile's view, this one also receives getShape(). A factory that is not also a
        // ViewContext throws at the cast.
        final LabelTileItem item = new LabelTileItem(getTileX(), getTileY(), getIndex(),
                getShape(), getRegion(), (nl.gallafen.train.item.ViewContext) factory,
                getOrientation(), getAlignment(), getSpacing());
        // The stop is set after construction because the item constructor takes none.
        item.setStop(getStop());
        return item;
    }

/*##########################################################################################
#  Implementation
#=========================================================================================*/
    @Override
    public void drawTo(final Painter painter) {
        painter.paintCurvedSwitch(this);
    }

/*##########################################################################################
#  Inheritance
#=========================================================================================*/
    @Override
    public void detachStop(final RailItem stop) {
        // Only the given stop's feedbacks are cleared; the tile's own stop reference is left as
        // is.
        stop.setFeedbacks(CarRef.NO_CAR);
    }

}
// class LabelTile
