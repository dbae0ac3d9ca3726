/*
 * A plain lane connection tile that passes an optional quadrant Direction to AbstractTrackPiece.
 * It copies itself through the copy constructor, builds a LinkItem view from its grid position,
 * index and region, and draws only the switch segment.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.LinkItem;
import nl.gallafen.train.item.Direction;

/**
 * A lane connection tile.
 */
public final class ConnectTile extends AbstractTrackPiece
                               implements Editable, LaneTileSupport {
/*##################################################################################
# Constructors
#=================================================================================*/
    public ConnectTile() {
    }

    /**
     * The quadrant is the item-layer Direction, not the text Direction taken by the block and
     * group tiles.
     */
    public ConnectTile(final Direction quadrant) {
        super(quadrant);
    }

    protected ConnectTile(final ConnectTile other) {
        super(other);
    }

    public ConnectTile copy() {
        return new ConnectTile(this);
    }

/*##################################################################################
# Dependencies
#=================================================================================*/
    public LinkItem createView(final nl.gallafen.train.item.ViewFactory factory) {
        // A factory that is not also a ViewContext throws ClassCastException at this cast.
        return new LinkItem(getTileX(), getTileY(), getIndex(), getRegion(),
                (nl.gallafen.train.item.ViewContext) factory);
    }

/*##################################################################################
# Implementation
#=================================================================================*/
    /**
     * Draws the Item using the graphics system.
     */
    @Override
    public void draw(final Painter painter) {
        painter.paintSwitchSegment(this);
    }

}
// class ConnectTile
