/*
 * Train action for shunting in a block, reported as BLOCK_SHUNT_TRAIN; all of its state is held in
 * TrainAction.
 */
package nl.gallafen.train.model;

/**
 * Shunt action of a train in a block.
 */
public final class ShuntBlock
    extends TrainAction
{
    public ShuntBlock(
            final Train2 train,
            final Block2 block,
            final Direction maxSpeed,
            final WaitPosition position,
            final ControlType2 control,
            final RouteMode routeMode,
            final BlockState2 blockState,
            final int step)
    {
        super(train, block, maxSpeed, position, control, routeMode, blockState, step);
    }

    @Override
    public ActionType getEventType()
    {
        return ActionType.BLOCK_SHUNT_TRAIN;
    }

    @Override
    public Action2 withId(int step)
    {
        // Returns this when the id already equals step, so an unchanged id creates no object;
        // otherwise a new ShuntBlock is built from the current getters with the new step.
        return this.getId() == step
                ? this
                : new ShuntBlock(getTrain(), getVehicle(), getSide(), getRoute(), getEntryBlock(), getDirection(), getCondition(), step);
    }

}
