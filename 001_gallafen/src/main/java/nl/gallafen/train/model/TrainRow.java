package nl.gallafen.train.model;

/**
 * One row of the trains of a junction: how long a train waits there and whether it reverses.
 * Rows are immutable; a changed flag gives a new row.
 */
public final class TrainRow {

    private final WaitSpec wait;

    private final BoolValue flag;

    public TrainRow(WaitSpec wait, BoolValue flag) {
        this.wait = wait;
        this.flag = flag;
    }

    public WaitSpec getWait() {
        return wait;
    }

    public WaitSpec waitSpec() {
        return wait;
    }

    public BoolValue getFlag() {
        return flag;
    }

    public BoolValue reverseFlag() {
        return flag;
    }

    public TrainRow withFlag(BoolValue flag) {
        return new TrainRow(wait, flag);
    }
}
