package nl.gallafen.train.model;

/**
 * The value of a train permission editor: the train, the block it concerns and the speed it may
 * run there.
 */
public final class TrainPermissionValue implements TrainValue {

    private final Decoder item;
    private final Block2 block;
    private final LaneSpeed speed;
    private final Host host;

    /**
     * @param item the train, or null for none
     * @param block the block, or null for none
     * @param host the layout the value belongs to
     */
    public TrainPermissionValue(Decoder item, Block2 block, LaneSpeed speed, Host host) {
        this.item = item;
        this.block = block;
        this.speed = speed;
        this.host = host;
    }

    public Decoder getItem() {
        return item;
    }

    public Block2 getBlock() {
        return block;
    }

    public LaneSpeed getSpeed() {
        return speed;
    }

    public Host getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "Train: " + item + " in " + block + " at " + speed;
    }
}
