/*
 * Callback contract for train events on the layout: movement, stopping, assignment, block entry
 * and exit, signal passing, route changes, reversal, derailment, platform arrival and collisions.
 * Methods named on... only report an event, while canTrainEnter, canTrainProceed and
 * canTrainOccupy return a boolean the caller can act on. The listener also takes a paused flag and
 * a car limit, the latter fed from a licence through the default onLicense.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainUpdate;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.routing.StatusMessage;

public interface TrainListener extends PropertyContainer, TrainRoster {
	
    void setPaused(boolean paused);

    /**
     * Sets the most cars the licence allows; 0 means no limit.
     */
    void setCarLimit(int limit);

    void onTrainMoved(Train2 train, float speed, float position);

    void onTrainStopped(Train2 train);

    void onTrainAssigned(Train2 train, Direction2 direction);

    void onTrainLengthChanged(Train2 train, LayoutBlockReservation reservation);

    boolean canTrainEnter(Train2 train, TrainUpdate update);

    void onTrainEntered(Train2 train, ControlType2 type);

    void onTrainSignalPassed(Train2 train, RouteState pass);

    void onTrainRouteChanged(Train2 train, StatusMessage block);

    void onTrainLeft(Train2 train, ControlType2 type);

    void onTrainReversed(Train2 train);

    void onTrainDerailed(Train2 train);

    void onTrainPlatformReached(Train2 train, BlockChangeType change, Block2 block, TrackSide side);

    /**
     * collider is the second train involved in the collision.
     */
    void onTrainsCollided(Train2 train, Train2 collider);

    boolean canTrainProceed(Train2 train, BlockFacing facing, WaitPosition position, ControlType2 type, RouteMode mode,
            BlockState2 state);

    boolean canTrainOccupy(Train2 train, StationData data, ControlType2 control);

    /**
     * Takes the car limit of the licence.
     */
    default void onLicense(nl.gallafen.train.callbacks.TrainLicense license) {
        // Delegates to setCarLimit, so the licence's value, including 0 for no limit, goes through
        // whatever the implementation does there.
        setCarLimit(license.getCarLimit());
    }
}
