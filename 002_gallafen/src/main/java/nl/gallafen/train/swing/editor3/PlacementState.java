/*
 * Holds an editable placement row for a train: its train, phase, track side, position and a
 * controlled flag, either defaulted or copied from an existing TrainState. createPlacement turns
 * the row back into a TrainState with empty routes, forcing the CONTROL phase when the row is
 * controlled. A row without a train counts as empty and produces no state.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TrainPhase;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;

class PlacementState {

    private Train2 target;
    private TrainPhase action;
    private TrackSide direction;
    private float position;
    private boolean controlled;

    public PlacementState(final boolean controlled) {
        this.action = TrainPhase.CONTROL;
        this.direction = TrackSide.NEXT;
        // NaN marks a position not yet set; it is handed to TrainState.adjustedPosition as it is.
        this.position = Float.NaN;
        this.controlled = controlled;
    }

    public PlacementState(final TrainState placement, final boolean controlled) {
        this.target = placement.getTrain();
        this.action = placement.getAction();
        this.direction = TrackSide.of(placement.getDirection());
        this.position = placement.getAdjustedPosition();
        this.controlled = controlled;
    }

    /**
     * Creates the train state for this placement.
     *
     * @return train state, or {@code null} when no train is set.
     */
    public TrainState createPlacement() {
        if (target == null) {
            return null;
        }
        // a controlled placement always uses the control action
        final TrainPhase type = controlled ? TrainPhase.CONTROL : action;
        // The stored position is run through the train's adjustment again before it goes into the
        // new state.
        final double adjusted = TrainState.adjustedPosition(target, position);
        return TrainState.create(target, type, direction.toDirection(), adjusted, null, TrackRoute.EMPTY, TrackRoute.EMPTY);
    }

    /**
     * The train state of this row, as {@link #createPlacement()}; null when the row has no train.
     */
    public TrainState getState() {
        return createPlacement();
    }

    /**
     * The train of this row, as {@link #getTarget()}.
     */
    public Train2 getTrain() {
        return target;
    }

    public boolean isEmpty() {
        return target == null;
    }

    public Train2 getTarget() {
        return target;
    }

    public void setTarget(final Train2 t) {
        this.target = t;
    }

    /**
     * Uses the train's speed value as the length; an empty row counts as length 0.
     */
    public float getLength() {
        return target != null ? target.getSpeed() : 0;
    }

    public TrackSide getDirection() {
        return direction;
    }

    public void setDirection(final TrackSide d) {
        this.direction = d;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(final float p) {
        this.position = p;
    }

    public void adjustOffset(final float value) {
        // Mirrors the position against value and shifts it by the length: with value 10, position
        // 3 and length 2 the new position is 10 - 3 + 2 = 9.
        this.position = value - position + getLength();
    }

    public boolean isControlled() {
        return controlled;
    }

    public void setControlled(final boolean controlled) {
        this.controlled = controlled;
    }
}
