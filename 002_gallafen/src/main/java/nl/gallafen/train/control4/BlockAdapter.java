package nl.gallafen.train.control4;

import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.ControlledVehicle;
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
    protected SignalRoute newWrapper (ControlledVehicle train)
    {
        return new SignalRoute (this.executor, this.trainEvents, train,
                                this.routeListener);
    }

    @Override
    protected void release (ControlledVehicle train)
    {
        TrainUtils.releaseVehicle (train);
    }

    @Override
    protected void lock (ControlledVehicle train)
    {
        TrainUtils.lockVehicle (train);
    }
}
