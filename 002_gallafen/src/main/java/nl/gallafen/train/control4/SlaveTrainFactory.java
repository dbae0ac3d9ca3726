package nl.gallafen.train.control4;

/**
 * Network flag bridge of a slave instance; the sets are rebuilt locally from the items the master
 * has sent.
 */
public final class SlaveTrainFactory extends AbstractNetworkController {

    public SlaveTrainFactory(ContextProvider instanceProvider) {
        super(instanceProvider);
    }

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
