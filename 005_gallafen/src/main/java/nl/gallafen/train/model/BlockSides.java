package nl.gallafen.train.model;

/**
 * Finds the settings of one side of a block.
 */
public final class BlockSides {

    private BlockSides() {
    }

    /**
     * @return the settings of the next side of the block for NEXT, of the previous side for PREV
     */
    public static BlockSideInfo of(Block2 block, ModeValue mode) {
        return mode.isForward() ? block.getNextSideInfo() : block.getPrevSideInfo();
    }
}
