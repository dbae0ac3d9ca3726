package nl.gallafen.train.board.items;

import nl.gallafen.train.item.Direction;

/**
 * Road tile that gives the direction vehicles drive in.
 */
public final class RoadDirectionTile extends SegmentTile {

    /**
     * Creates new {@link RoadDirectionTile}.
     */
    public RoadDirectionTile() {
        super();
    }

    /**
     * Creates new {@link RoadDirectionTile}.
     *
     * @param side Side of the tile.
     */
    public RoadDirectionTile(Direction side) {
        super(side);
    }

    /**
     * Creates new {@link RoadDirectionTile}.
     *
     * @param tile {@link RoadDirectionTile} to make a clone of.
     */
    protected RoadDirectionTile(RoadDirectionTile tile) {
        super(tile);
    }

    @Override
    public RoadDirectionTile copy() {
        return new RoadDirectionTile(this);
    }
}
