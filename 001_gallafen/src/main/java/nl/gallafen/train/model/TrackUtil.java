package nl.gallafen.train.model;

/**
 * Helpers for finding one's way along the track of the layout.
 */
public final class TrackUtil {

    private TrackUtil() {
    }

    /**
     * The side of the block that borders on its neighbour in the given direction: the next side
     * for NEXT, the previous side for PREV, and the empty side for any other direction.
     */
    public static BlockSideInfo getNeighbour(Block2 block, Direction direction) {
        if (direction == Direction.NEXT) {
            return block.getNextSideInfo();
        } else if (direction == Direction.PREV) {
            return block.getPrevSideInfo();
        }
        return BlockSideInfo.EMPTY;
    }
}
