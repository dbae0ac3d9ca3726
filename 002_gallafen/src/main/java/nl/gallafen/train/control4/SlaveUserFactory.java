package nl.gallafen.train.control4;

/**
 * Wagon list of a slave instance; it keeps the items the master sends.
 */
public final class SlaveUserFactory extends WagonManager {

    public SlaveUserFactory(ContextProvider context) {
        super(context);
    }
}
