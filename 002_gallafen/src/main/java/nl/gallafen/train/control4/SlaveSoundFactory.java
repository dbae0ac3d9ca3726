package nl.gallafen.train.control4;

/**
 * Train route registry of a slave instance; it keeps the items the master sends.
 */
public final class SlaveSoundFactory extends TrainRouteRegistry {

    public SlaveSoundFactory(ContextProvider context) {
        super(context);
    }
}
