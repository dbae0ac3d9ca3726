package nl.gallafen.train.model;

/**
 * Route action of a train in a block; it carries no condition.
 */
public final class BlockRouteTrain
    extends TrainAction
{
    public BlockRouteTrain(
            final Train2 train,
            final Block2 block,
            final Direction side,
            final WaitPosition position,
            final ControlType2 control,
            final RouteMode routeMode,
            final int step)
    {
        super(train, block, side, position, control, routeMode, BlockState2.NONE, step);
    }

    @Override
    public ActionType getEventType()
    {
        return ActionType.BLOCK_ROUTE_TRAIN;
    }

    @Override
    public Action2 withId(int step)
    {
        return this.getId() == step
                ? this
                : new BlockRouteTrain(getTrain(), getVehicle(), getSide(), getRoute(), getEntryBlock(), getDirection(), step);
    }

}
