package nl.gallafen.train.control4;

import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.path.SignalRoute;

/**
 * Route executor whose route wrappers are SignalRoute instances, and which locks and releases
 * vehicles through TrainUtils.
 */
public final class BlockAdapter extends RouteExecutor
{
    public BlockAdapter (TrainContext context)
    {
        super (context);
    }

    @Override
    protected SignalRoute newWrapper (Vehicle train)
    {
        return new SignalRoute (this.executor, this.trainEvents, train,
                                this.routeListener);
    }

    @Override
    protected void release (Vehicle train)
    {
        TrainUtils.releaseVehicle (train);
    }

    @Override
    protected void lock (Vehicle train)
    {
        TrainUtils.lockVehicle (train);
    }
}
