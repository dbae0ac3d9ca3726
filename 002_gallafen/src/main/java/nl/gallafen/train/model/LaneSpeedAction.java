/*
 * Action that sets a turnout lane's speed to the value held in SpeedStepBase, looking the lane up
 * in the environment when executed.
 */
package nl.gallafen.train.model;

public final class LaneSpeedAction extends SpeedStepBase {
    
    public LaneSpeedAction(Turnout lane, LaneSpeed speed, int index) {
        super(lane, speed, index);
    }

    @Override
    public ActionType getEventType() {
        return ActionType.LANE_SPEED;
    }

    @Override
    public ObjectType buildEntry() {
        return ObjectType.LANE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null) && (this.getClass() == obj.getClass()) && isSameSpeed((LaneSpeedAction) obj);
    }

    public LaneSpeedAction withSpeed(int index) {
        if (getId() == index) {
            return this;
        }
        return new LaneSpeedAction((Turnout) getRef(), getSpeed(), index);
    }

    @Override
    public Outcome execute(Environment context) {
        // If the lane is not found, the action yields FAILED and nothing is changed.
        Turnout lane = (Turnout) context.find(getRef(), Turnout.class);
        if (lane == null) {
            return Outcome.FAILED;
        }
        lane.setSpeed(getSpeedValue());
        return Outcome.SUCCEEDED;
    }

    /**
     * Delegates to withSpeed, which replaces the index rather than the speed and returns this when
     * the index is unchanged.
     */
    @Override
    public Action2 withId(int index) {
        return withSpeed(index);
    }
}
