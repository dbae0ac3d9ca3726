/*
 * Models a station that keeps its blocks, train types and station permissions under watch and
 * removes entries when the watched items are reset or disposed. Property changes arrive through
 * onPropertyChanged, are routed by field in onStationPropertyChanged and then reach the
 * superclass. A train counter queue follows the blocks whenever the threshold is above zero. The
 * threshold also decides whether acceptsState can run a hook at once. Dispose empties the blocks
 * before the watchers and the queue are cleared.
 */
package nl.gallafen.train.control4;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StationAllowances;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationHooks;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypes;

/**
 * Station/location
 * 
 *
 */
public final class Station2 extends Station {

    private static final Logger logger = Logger.getLogger(Station2.class.getName());
    /**
     * Set from the current train types in onTrainTypesChanged; its listener removes a train type
     * from the station when that type is signalled.
     */
    private final LocationAttributeSetter blocksAssignments = new LocationAttributeSetter(new StationBlockListener(this));
    /**
     * Updated from the current blocks in onBlocksChanged, using membershipListener as its extra
     * listener.
     */
    private final BlockWatcher trainTypes =
        new BlockWatcher(
            new OccupancyListener(this));
    private final Listener membershipListener = new StationMembershipListener(this);
    /**
     * Tracks the current station permissions; its listener calls removeStationPermission.
     */
    private final ReversibleAdapter stationPermissions =
        new ReversibleAdapter(
            new StationEventListener(this));
    /**
     * Counts and queues trains against the threshold; it is used only while the threshold is above
     * zero.
     */
    private final StationQueue trainCounter = new StationQueue(this);

    /**
     * Creates a new location.
     * 
     * @param address Address of location.
     * @param name Name for location.
     * @param signalType Station type
     */
    public Station2(String address, String name, StationType signalType) {
        super(address, name, signalType);
    }

    void removeTrainType(TrainType2 trainType) {
        setTrainTypes(
            getTrainTypes().withoutType(trainType));
    }

    void removeStationPermission(StationData config) {
        setPermissions(getPermissions().withoutStation(config));
    }

    void removeBlock(Block2 bl) {
        StationBlocks oldBlocks = getBlocks();
        StationBlocks blocks = oldBlocks.withoutBlock(bl);
        // withoutBlock returns the same object when the block was not present, so nothing happens
        // then.
        if (oldBlocks != blocks) {
            if (getThreshold() > 0) {
                // The counter releases the block before the new block set is stored.
                trainCounter.release(bl, blocks);
            }
            setBlocks(blocks);
        }
    }
    
    /**
     * value is treated as the field's previous value, and the getters give the current one.
     */
    protected void onStationPropertyChanged(StationField property, Object value) {
        switch (property) {
            case BLOCKS:
                StationBlocks old = (StationBlocks) value;
                onBlocksChanged(old, getBlocks());
                break;

            case TRAIN_TYPES:
                TrainTypes oldTypes = (TrainTypes) value;
                onTrainTypesChanged(oldTypes, getTrainTypes());
                break;

            case PERMISSIONS:
                StationAllowances oldPermissions = (StationAllowances) value;
                onPermissionsChanged(oldPermissions, getPermissions());
                break;

            case THRESHOLD: {
                // Unboxed through Number, so any numeric box works; the old threshold is passed on
                // but applyThreshold reads only the current one.
                int oldThreshold = ((Number) value).intValue();
                applyThreshold(oldThreshold);
                break;
            }

            default:
                break;
        }
        super.onStationPropertyChanged(property, value);
    }

    private void onBlocksChanged(StationBlocks oldBlocks, StationBlocks current) {
        if (trainTypes
            .update(
                current,
                membershipListener)) {

            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Blocks changed for station " + getName());
            }
        }

        // With a threshold of 0 the counter is not updated at all.
        int threshold = getThreshold();
        if (threshold > 0) {
            trainCounter.update(current, threshold);
        }
    }

    private void onTrainTypesChanged(TrainTypes oldTypes, TrainTypes current) {
        if (blocksAssignments
            .setNodes(
                current,
                null)) {

            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Train types changed for station " + getName());
            }
        }
    }

    private void onPermissionsChanged(StationAllowances oldPermissions, StationAllowances current) {
        if (stationPermissions
            .track(
                current,
                null)) {

            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Stations changed for station " + getName());
            }
        }
    }

    private void applyThreshold(int oldThreshold) {
        int threshold = getThreshold();
        // Threshold 0 clears the queue; any other value restarts waiting with the new threshold.
        if (threshold == 0) {
            trainCounter.clear();
        } else {
            trainCounter.startWaiting(threshold);
        }
    }

    final void updateBlocks(int count) {
        trainCounter.update(getBlocks(), count);
    }

    @Override
    public void dispose() {
        setBlocks(StationBlocks.EMPTY);
        blocksAssignments.clearListeners();
        trainTypes.clear();
        stationPermissions.untrack();
        trainCounter.clear();
        super.dispose();
    }

    @Override
    public boolean acceptsState(StationHooks eventListener) {
        int threshold = getThreshold();
        // With threshold 0 nothing is queued and false is returned; when enqueue accepts, the hook
        // runs at once and waiting restarts, so the next arrival is counted afresh.
        if (threshold != 0 && trainCounter.enqueue(eventListener, threshold)) {
            eventListener.run();
            trainCounter.startWaiting(threshold);
            return true;
        }
        return false;
    }

    /**
     * Passes a finished block on to the train counter.
     * 
     * @param block Finished block.
     */
    public void finishBlock(Block2 block) {
        trainCounter.finish(block);
    }
    
    /**
     * Passes a schedule/train on to this station's queue.
     * 
     * @param p Train to pass on.
     */
    @Override
    public void setSchedule(Train2 p) {
        trainCounter.removeStation(p);
    }

    @Override
    protected void onPropertyChanged(StateFlags property, Object value) {
        onStationPropertyChanged((StationField) property, value);
    }
}
