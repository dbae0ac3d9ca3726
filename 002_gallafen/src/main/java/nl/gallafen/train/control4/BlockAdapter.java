package nl.gallafen.train.control4;

import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.path.PathListener;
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

    protected SignalRoute newWrapper (ControlledVehicle train)
    {
        return new SignalRoute (this.executor, this.trainEvents, train,
                                this.routeListener);
    }

    protected void release (ControlledVehicle train)
    {
        TrainUtils.releaseVehicle (train);
    }

    protected void lock (ControlledVehicle train)
    {
        TrainUtils.lockVehicle (train);
    }

    /**
     * Each route is run by a new wrapper; a route that cannot start holds the vehicle and a
     * vehicle without an active route is released.
     */
    @Override
    protected PathListener createRoute (RouteController route)
    {
        return newWrapper ((ControlledVehicle) route);
    }

    @Override
    protected void stopRoute (RouteController route)
    {
        lock ((ControlledVehicle) route);
    }

    @Override
    protected void cancelRoute (RouteController route)
    {
        release ((ControlledVehicle) route);
    }
}
