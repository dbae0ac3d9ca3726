package nl.gallafen.train.control4;

/**
 * Track route list of a slave instance; it keeps the items the master sends.
 */
public final class SlaveBlockFactory extends TrackRoutes {

    public SlaveBlockFactory(ContextProvider context) {
        super(context);
    }
}
