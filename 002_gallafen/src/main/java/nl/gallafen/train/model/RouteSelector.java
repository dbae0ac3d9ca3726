package nl.gallafen.train.model;

final class RouteSelector extends ReservingBehavior {
    final TrainBlockState parent;

    public RouteSelector(TrainBlockState parent, Callback callback) {
        super(parent, callback);
        this.parent = parent;
    }

    /**
     * Only the first matching locked train is held. If no locked train matches the side, the held
     * train is cleared.
     */
    @Override
    public void apply(Block2 block, TrainEndpointSet targets) {
        // take the first locked train in the position set whose side matches the selected direction
        for (TrainEndpoint rp : (Iterable<TrainEndpoint>) block.getPosition()) {
            if (rp.isLocked()) {
                Train2 t = rp.getTrain();
                Direction dir = parent.getSide();
                if (dir.isBoth() || TrainBlockState.getSideFor(block, t) == dir) {
                    setHeldTrain(t);
                    // check the train position in the target set
                    TrainEndpoint pe = (TrainEndpoint) targets.findIndex(t);
                    // A lock is requested when the target set has no entry for the train or its
                    // entry is unlocked.
                    if (pe == null || !pe.isLocked()) {
                        // the selected train is not locked
                        requestLock(t);
                    }
                    return;
                }
            }
        }
        setHeldTrain((Train2) null);
    }
}
