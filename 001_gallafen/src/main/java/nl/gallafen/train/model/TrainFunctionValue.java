package nl.gallafen.train.model;

/**
 * The value of a train function editor: the train and the function assigned to it.
 */
public final class TrainFunctionValue implements TrainValue {

    private final Decoder item;
    private final Assignment assignment;
    private final Host host;

    /**
     * @param item the train, or null for none
     * @param assignment the function assigned, or null for none
     * @param host the layout the value belongs to
     */
    public TrainFunctionValue(Decoder item, Assignment assignment, Host host) {
        this.item = item;
        this.assignment = assignment;
        this.host = host;
    }

    public Decoder getItem() {
        return item;
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public Host getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "Train: " + item + " function " + assignment;
    }
}
