package nl.gallafen.train.control4;

/**
 * Station list of a slave instance; it keeps the items the master sends.
 */
public final class SlaveScheduleFactory extends StationManager {

    public SlaveScheduleFactory(ContextProvider context) {
        super(context);
    }
}
