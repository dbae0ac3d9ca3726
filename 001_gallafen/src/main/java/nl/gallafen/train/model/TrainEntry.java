package nl.gallafen.train.model;

/**
 * One train in the list of a block: the train, how it is controlled, the side of the block it
 * stands at and its position there.
 */
public final class TrainEntry {

    private final Decoder item;
    private final ControlMode control;
    private final Direction side;
    private final double range;
    private final Object detail;
    private final RouteResult2 entryResult;
    private final RouteResult2 exitResult;

    private TrainEntry(Decoder item, ControlMode control, Direction side, double range, Object detail,
            RouteResult2 entryResult, RouteResult2 exitResult) {
        this.item = item;
        this.control = control;
        this.side = side;
        this.range = range;
        this.detail = detail;
        this.entryResult = entryResult;
        this.exitResult = exitResult;
    }

    public static TrainEntry create(Decoder item, ControlMode control, Direction side, double range, Object detail,
            RouteResult2 entryResult, RouteResult2 exitResult) {
        return new TrainEntry(item, control, side, range, detail, entryResult, exitResult);
    }

    /**
     * The position of the train as an entry keeps it; an unset position (NaN) stays unset.
     */
    public static double toRange(Decoder item, float value) {
        return value;
    }

    public Decoder getItem() {
        return item;
    }

    public ControlMode getControl() {
        return control;
    }

    public Direction getSide() {
        return side;
    }

    public float getValue() {
        return (float) range;
    }
}
