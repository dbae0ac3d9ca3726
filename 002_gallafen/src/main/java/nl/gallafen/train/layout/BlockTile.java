/*
 * A lane-linked info block tile. The constructors pass orientation, alignment and spacing up to
 * InfoBlock, and copy() duplicates the tile through the copy constructor. createView builds a
 * BlockTileItem from the tile's grid position, index, region and those three layout values, then
 * hands it the current stop. Drawing hands the content to the painter, and detaching a stop resets
 * that stop's feedbacks to CarRef.NO_CAR.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.BlockTileItem;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * Block tile.
 * <p>
 * An info block that is connected to a lane.
 */
public final class BlockTile extends InfoBlock implements LaneTileSupport {
/*##########################################################################################
#  Constructors
#=========================================================================================*/
    public BlockTile() {
        // Defaults are horizontal orientation, centered alignment and zero spacing.
        this(Direction.HORIZONTAL, Alignment.CENTER, 0);
    }

    public BlockTile(final Direction orientation, final Alignment alignment,
            final float spacing) {
        super(orientation, alignment, spacing);
    }

    protected BlockTile(final BlockTile other) {
        super(other);
    }

    public BlockTile copy() {
        return new BlockTile(this);
    }

/*##########################################################################################
#  Dependencies
#=========================================================================================*/
    public BlockTileItem createView(final nl.gallafen.train.item.ViewFactory factory) {
        // The factory is cast to ViewContext, so a factory that is not also a ViewContext throws
        // ClassCastException here.
        final BlockTileItem item = new BlockTileItem(getTileX(), getTileY(), getIndex(),
                getRegion(), (nl.gallafen.train.item.ViewContext) factory,
                getOrientation(), getAlignment(), getSpacing());
        // The stop is set after construction because the item constructor takes no stop argument.
        item.setStop(getStop());
        return item;
    }

/*##########################################################################################
#  Implementation
#=========================================================================================*/
    @Override
    protected void drawContent(final Painter painter) {
        painter.paintSwitchSegment(this);
    }

/*##########################################################################################
#  Inheritance
#=========================================================================================*/
    @Override
    public void detachStop(final RailItem stop) {
        // The only effect of detaching is that the given stop's feedbacks are reset to
        // CarRef.NO_CAR.
        stop.setFeedbacks(CarRef.NO_CAR);
    }

}
// class BlockTile
