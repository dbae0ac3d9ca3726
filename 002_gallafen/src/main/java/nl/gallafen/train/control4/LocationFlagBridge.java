package nl.gallafen.train.control4;

/**
 * Network flag bridge with location flag update support
 * 
 *
 */
public final class LocationFlagBridge extends AbstractNetworkController {

    /**
     * Creates a new network flag bridge with location flag update support.
     * 
     * @param instanceProvider Provider for item instances.
     */
    public LocationFlagBridge(ContextProvider instanceProvider) {
        super(instanceProvider);
    }

    /**
     * Each update replaces the stored set with the one given for this change flag.
     */
    @Override
    public void updateIndications(boolean change) {
        setIndications(getIndication(change));
    }

    @Override
    public void updateRoutes(boolean change) {
        setRoutes(getRoute(change));
    }

    @Override
    public void updateAlternatives(boolean change) {
        setAlternatives(getAlternative(change));
    }
}
