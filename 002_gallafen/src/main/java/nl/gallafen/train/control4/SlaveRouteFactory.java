package nl.gallafen.train.control4;

/**
 * Booster list of a slave instance; it keeps the items the master sends.
 */
public final class SlaveRouteFactory extends BoosterManager {

    public SlaveRouteFactory(ContextProvider context) {
        super(context);
    }
}
