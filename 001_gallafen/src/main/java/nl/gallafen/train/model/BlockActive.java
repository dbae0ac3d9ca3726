package nl.gallafen.train.model;

/**
 * The value of a block active editor: the block and whether it is to be in use.
 */
public final class BlockActive implements TrainValue {

    private final Block2 block;
    private final ItemState state;
    private final int index;

    /**
     * @param block the block, or null for none
     * @param state whether the block is to be in use
     * @param index the index of the command type the value was made for
     */
    public BlockActive(Block2 block, ItemState state, int index) {
        this.block = block;
        this.state = state;
        this.index = index;
    }

    public Block2 getBlock() {
        return block;
    }

    public ItemState getState() {
        return state;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "Block: " + block + " " + state;
    }
}
