/*
 * Implements a decoder locomotive that keeps its train membership, speed requests and block
 * permissions in step with its own attribute changes. Attribute changes arrive through the three
 * property hooks at the bottom, are routed into one switch, and from there re-register the train
 * listener, update the block watcher or re-apply a speed target. Speed steps flow out through the
 * section controller and the speed selector. Range changes go through the container when there is
 * one, and otherwise are applied locally. Dispose stops both controllers before detaching from the
 * train and the blocks.
 */
package nl.gallafen.train.control4;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.BogieListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TypedEntity;
import nl.gallafen.util.ListenerList;

/**
 * Locomotive that keeps its train, speed steps and block permissions up to date.
 */
public final class Location extends AbstractLocomotive {

    /**
     * Only used for the train-removal and block-change log messages, each guarded by a level check
     * so the strings are built only when they will be logged.
     */
    private static final Logger logger = Logger.getLogger(Location.class.getName());
    /**
     * Registered on the current train by swapTrains and removed again there or in
     * fireOwnerChanged; it calls back into onTrainRemoved.
     */
    private final BogieListener trainListener = new LocationTrainListener(this);
    /**
     * Receives requested speed steps from applySpeedTarget and is stopped on direction changes, on
     * a stop target and on dispose.
     */
    private final SpeedSelector speedControl;
    /**
     * Given every new step in fireStepChanged; it computes speeds through LocationSectionControl.
     */
    private final SpeedController2 sectionControl;
    /**
     * Follows the current block permissions; when a watched block is reset or disposed, its
     * listener calls setBlocks, which drops that block from the permissions.
     */
    private final BlockWatcher blockAssignments =
        new BlockWatcher(
            new LocationBlockListener(this));
    /**
     * Mass simulations added and removed through addListener and removeListener; nothing in this
     * class reads the list.
     */
    private final ListenerList massListeners = ListenerList.create();

    /**
     * Creates a new location.
     *
     * @param address Locomotive address.
     * @param name Locomotive name.
     * @param type Type of locomotive
     * @param longAddress Is this a long address?
     * @param direction Direction facing for locomotive.
     */
    public Location(
        String address,
        String name,
        LocomotiveType type,
        boolean longAddress,
        Direction2 direction) {

        super(address, name, type, longAddress, direction);
        // Both controllers are built here rather than at their fields because they take this
        // locomotive, which the superclass constructor has already set up.
        speedControl = new SpeedSelector(this);
        // The locomotive is passed twice: once as the owning Location and once as the
        // DecoderLocomotive whose steps are converted to speeds.
        sectionControl = new LocationSectionControl(this, this);
    }

    @Override
    public void addListener(final MassSimulation listener) {
        massListeners.add(listener);
    }

    @Override
    public void removeListener(final MassSimulation listener) {
        massListeners.remove(listener);
    }

    /**
     * Resets the locomotive through its manager, as refresh does.
     */
    @Override
    public void reset3() {
        refresh();
    }

    /**
     * The code treats value as the attribute's previous value, while the getters return the
     * current one; for example, on TRAIN the old train loses the listener and the new train gains
     * it.
     */
    protected void onAttributeChanged(Attribute property, Object value) {
        switch (property) {
            case TRAIN: {
                Train2 train = (Train2) value;
                swapTrains(train, getTrain3());
                break;
            }
            case ACCELERATION: {
                MassSimulation m = (MassSimulation) value;
                // Both mass attributes end in the same re-application of the speed target; the
                // front and back masses are not used by onMassChanged.
                onMassChanged(m, getMassFront());
                break;
            }
            case DECELERATION: {
                MassSimulation m = (MassSimulation) value;
                onMassChanged(m, getMassBack());
                break;
            }
            case DECODER:
            case ADDRESS:
                refreshSettings();
                break;

            // An interface change refreshes the settings first and then hands over from the
            // previous controller, keeping the current id.
            case INTERFACE:
                refreshSettings();
                handOver(
                    (Controller) value,
                    getId());
                break;

            // An id change hands over with no controller, passing the previous identifier.
            case ID:
                handOver(null, (Identifier) value);
                break;

            case PERMISSIONS: {
                BlockAccess oldPermissions = (BlockAccess) value;
                onBlocksChanged(oldPermissions, getPermissions());
                break;
            }

            default:
                break;
        }
        // The superclass sees every attribute, including the ones handled above, and only after
        // the local handling has run.
        super.onAttributeChanged(property, value);
    }

    @Override
    protected void fireStepChanged(int step) {
        // The section controller gets the step before the superclass notifies its own listeners.
        sectionControl.updateSpeed(
            step);

        speedControl.onDetach();

        super.fireStepChanged(step);
    }

    @Override
    protected void fireDirectionChanged(Direction2 newDirection) {
        // Any running speed ramp is stopped before listeners learn of the new direction.
        sectionControl.stop();
        speedControl.stop();
        super.fireDirectionChanged(newDirection);
    }

    @Override
    protected void applyTiming(TrackPosition fuel) {
        FuelSetting.syncToPosition(this, fuel);
    }

    @Override
    protected void fireSpeedTargetChanged(float length, float mass) {
        // Negative infinity as mass means stop; any other mass, NaN included (as passed from
        // onMassChanged), becomes a speed request.
        if (mass == Float.NEGATIVE_INFINITY) {
            speedControl.stop();
        } else {
            applySpeedTarget(length, mass);
        }
    }

    private void applySpeedTarget(float length, float mass) {
        Train2 train = getTrain3();
        // A locomotive in a train only follows speed targets when LocoUtils.getLocomotive returns
        // this same locomotive for that train; with no train it always follows.
        if (train != null && LocoUtils.getLocomotive(train) != this) {
            return;
        }

        // A negative length requests step -1; otherwise the fraction is converted to a step count
        // for this locomotive.
        int step = length < 0 ? -1 : TrainSpeeds.fractionToSteps(this, length);
        speedControl.requestSpeed(step, mass);
    }

    @Override
    public final void setRange(int max, int acceleration) {
        // Taken before the range is handed on, so it compares against the step count in force
        // before this call.
        boolean maxChanged = max != getSpeedSteps();
        MovementListener speedListener = (MovementListener) getContainer();
        if (speedListener != null) {
            speedListener.setRange(this, max, acceleration);
        } else {
            isInRange(max, acceleration);
        }

        if (maxChanged) {
            updateSpeedInfo(max);
        }
    }

    /**
     * Resamples each direction's speed table that does not have max + 1 entries (steps 0 to max);
     * for example, with max 28 a table of 15 entries is resampled to 29. The current step is then
     * mapped into the new table by nearest speed.
     */
    private void updateSpeedInfo(int max) {
        SpeedTable infoForward = null;
        SpeedTable infoBackward = null;
        int mark = -1;
        int config = getSpeed3();
        SpeedTable currentBackward = getSpeedTable(Direction2.BACKWARD);
        // The backward table is handled first so that, when the locomotive faces backward, its
        // index wins; otherwise the forward table supplies it.
        if (currentBackward != null && currentBackward.length() != max + 1) {
            infoBackward = SpeedTable.resample(currentBackward, max);
            if (getDirection().isBackward()) {
                mark = infoBackward.nearestIndex(currentBackward.getSpeed(config), 5.0F);
            }
        }

        SpeedTable currentForward = getSpeedTable(Direction2.FORWARD);
        if (currentForward != null && currentForward.length() != max + 1) {
            infoForward = SpeedTable.resample(currentForward, max);
            // mark stays -1 when the table matching the current direction did not need resampling.
            if (mark < 0) {
                mark = infoForward.nearestIndex(currentForward.getSpeed(config), 5.0F);
            }
        }

        if (infoForward != null || infoBackward != null) {
            // With a container, the new tables and step go through it; without one they are
            // written directly.
            MovementListener speedListener = (MovementListener) getContainer();
            if (speedListener != null) {
                if (infoForward != null) {
                    speedListener.setProperty(this, Attribute.SPEED_INFO, infoForward);
                }
                if (infoBackward != null) {
                    speedListener
                        .setProperty(
                            this,
                            Attribute.SPEED_INFO_BACKWARDS,
                            infoBackward);
                }
                speedListener.setSpeedStep(this, mark);
            } else {
                if (infoForward != null) {
                    setValue(Attribute.SPEED_INFO, infoForward);
                }
                if (infoBackward != null) {
                    setValue(Attribute.SPEED_INFO_BACKWARDS, infoBackward);
                }
                setDecoderStep(mark);
            }
        }
    }

    private void swapTrains(Train2 old, Train2 train) {
        // Setting the same train again does nothing, so the listener is never registered twice.
        if (old == train) {
            return;
        }

        if (old != null) {
            old.removeListener(trainListener);
            removeFromTrain(old);
        }
        if (train != null) {
            train.addListener(trainListener);
        }
    }

    private void removeFromTrain(Train2 old) {
        Consist consist = old.getTimetable();
        // removeLocomotive returns the same consist when this locomotive was not in it, so the
        // identity check writes back and logs only on a real removal.
        Consist rcon = consist.removeLocomotive(this);
        if (consist != rcon) {
            old.setTimetable(rcon);
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config("Loc '" + getName() + "' removed from train " + old.getName());
            }
        }
    }

    private void onMassChanged(
        MassSimulation value,
        MassSimulation old) {

        // Re-requests the current speed with a NaN mass so the speed selector can recompute the
        // ramp; the old and new masses are not passed on.
        applySpeedTarget(getSpeed2(), Float.NaN);
    }

    private void onBlocksChanged(BlockAccess old, BlockAccess current) {
        // update returns true when the watched set changed, which is all the log depends on.
        if (blockAssignments
            .update(
                current,
                null)) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Blocks changed for loc " + getName());
            }
        }
    }

    /**
     * Called from LocationBlockListener when a block is reset or disposed, so the permissions stop
     * referring to it.
     */
    void setBlocks(Block2 block) {
        BlockAccess permissions = getPermissions().removeBlock(block);
        setPermissions(permissions);
    }

    void onTrainRemoved(Train2 old) {
        // Only clears the train if the removed train is still the current one; setting null then
        // runs swapTrains and detaches this locomotive from it.
        if (old == getTrain3()) {
            setTrain((Train2) null);
        }
    }

    private void fireOwnerChanged() {
        Train2 train = getTrain3();
        if (train != null) {
            train.removeListener(trainListener);
        }
        blockAssignments.clear();
    }

    @Override
    public void dispose() {
        // Both controllers stop before the train listener and block watcher are released, so no
        // speed work runs against a half-detached locomotive.
        speedControl.stop();
        sectionControl.stop();
        fireOwnerChanged();
        super.dispose();
    }

    @Override
    protected void onTypedPropertyChanged(
        TypedEntity property,
        Object value) {

        // Each typed hook casts its key to Attribute and shares one switch; any key that is not an
        // Attribute throws a ClassCastException.
        onAttributeChanged((Attribute) property, value);
    }

    @Override
    protected void onEnabledPropertyChanged(Enabled property, Object value) {
        onAttributeChanged((Attribute) property, value);
    }

    @Override
    protected void onPropertyChanged(StateFlags property, Object value) {
        onAttributeChanged((Attribute) property, value);
    }
}
