package nl.gallafen.train.control4;

/**
 * Track route train type list of a slave instance; it keeps the items the master sends.
 */
public final class SlaveStationFactory extends TrackRouteTrainType {

    public SlaveStationFactory(ContextProvider context) {
        super(context);
    }
}
