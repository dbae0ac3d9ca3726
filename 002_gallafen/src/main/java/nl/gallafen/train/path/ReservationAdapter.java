/*
 * Turns train events on a block into work for the ReservationManager passed in. Most events ask it
 * to check that block again, a load event asks for a check after a delay, and a reset removes the
 * block. Three handlers test a condition first and do nothing when it fails.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TwinSwitchable;

class ReservationAdapter extends TrainEventAdapter {
    ReservationAdapter(ReservationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onTrainMove(Block2 block, ActiveTrainSet trains) {
        owner.scheduleBlockCheck(block);
    }

    @Override
    public void onTrainStatus(Block2 block, Train2 train) {
        // A status change only leads to a check once the train's track state is no longer active;
        // status changes of an active train are ignored.
        if (!train.getTrackState().isActive()) {
            owner.scheduleBlockCheck(block);
        }
    }

    @Override
    public void onTrainEvent(Block2 block, ElementProperty property, Object extra) {
        // Only events whose property is locked, on an enabled block, lead to a check.
        if (property.isLocked() && block.isEnabled()) {
            owner.scheduleBlockCheck(block);
        }
    }

    @Override
    public void onTrainBrakeSet(Block2 block, TrackSide side) {
        owner.scheduleBlockCheck(block);
    }

    @Override
    public void onTrainSpeed(Block2 block, TwinSwitchable speed) {
        owner.scheduleBlockCheck(block);
    }

    @Override
    public void onTrainLoad(Block2 block, Direction direction) {
        // The delayed check of 500 is only scheduled while the block's feedback is active.
        if (block.getFeedback().isActive()) {
            owner.scheduleDelayedBlockCheck(500, block);
        }
    }

    @Override
    public void onTrainReset(Block2 block) {
        // A reset drops the block from the manager instead of checking it again.
        owner.removeBlock(block);
    }

    final ReservationManager owner;
}
