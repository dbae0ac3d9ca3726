/*
 * A locomotive that reacts to its own property changes by moving listeners, traction chains and
 * tracked blocks, and that passes speed and range updates to its controller when one is set.
 * propertyChanged sends recognised properties to a handler before the base class sees them. The
 * train, route and block listeners call back into onTrainRemoved, onRouteRemoved and
 * onBlockChanged. Speed requests pass through applySpeed into a SpeedSender, while a SpeedUpdater
 * follows the decoder speed; both are cleared on a direction change and on reset. When the
 * speed-step count changes, resampled speed tables are sent to the controller or stored locally.
 */
package nl.gallafen.train.layout;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.events.SignalDecoderAdapter;
import nl.gallafen.train.events.SwitchDecoderAdapter;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.layout.Locomotive;
import nl.gallafen.train.control.Connection2;

public final class ForwardingLocomotive extends Locomotive {

    private static Logger log = Logger.getLogger(ForwardingLocomotive.class.getName());

    /**
     * switchTrain and switchRoute move these two listeners from the previous train set and route
     * to the current ones, and releaseListeners detaches them.
     */
    private final SignalDecoderAdapter trainListener = new TrainSetListener(this);
    private final SwitchDecoderAdapter routeListener = new RouteListener(this);
    private final SpeedSender speedController;
    private final SpeedUpdater speedWatcher;
    /**
     * Holds the blocks of the current permissions; its BlockListener reports visited blocks back
     * through onBlockChanged.
     */
    private final TrackPartAction blockSet = new TrackPartAction(8, new BlockListener(this));

    public ForwardingLocomotive(String name, String description, LocomotiveType type, boolean reversed, TrainDirection direction) {
        super(name, description, type, reversed, direction);
        speedController = new SpeedSender(this);

        speedWatcher = new SpeedUpdaterAdapter(this, this);
    }

    @Override
    protected void propertyChanged(LocomotiveProperty2 prop, Object value) {
        // The value passed in is handled as the previous value, and the getter supplies the
        // current one; every handler runs before the base class processes the change.
        switch (prop) {
            case TRAIN:     switchTrain((Vehicle) value, getTrain2()); break;
            case ROUTE:     switchRoute((Signal2) value, getRouteLink()); break;
            case TRACTION:  switchTraction((Traction) value, getTraction()); break;
            case ACCELERATION:
            case DECELERATION:
                            // Either acceleration property resets the speed sender and re-applies
                            // a speed; the handler does not use the values passed to it.
                            onAccelerationChanged((Acceleration) value, prop == LocomotiveProperty2.ACCELERATION ? getSound() : getHorn());
                            break;
            case DECODER:
            case INTERFACE:
            case SECOND_ADDRESS:
                            // These properties change the speed-step and function ranges, so both
                            // are recomputed.
                            refreshState();
                            break;
            case PERMISSIONS:
                            onPermissionsChanged((Permissions) value, getPermissions());
                            break;
            default:
                            break;
        }
        super.propertyChanged(prop, value);
    }

    @Override
    protected void notifyDecoderSpeed(int oldStep) {
        // Records the old step first so pending sends stop before the base class reports the change.
        speedWatcher.setSpeed(oldStep);
        speedController.stopSending();
        super.notifyDecoderSpeed(oldStep);
    }

    @Override
    protected void notifyDirection(TrainDirection oldValue) {
        // Pending watcher updates and the sender state are cleared before the base class reports
        // the new direction.
        speedWatcher.clearPending();
        speedController.reset();
        super.notifyDirection(oldValue);
    }

    @Override
    protected void desiredSpeedChanged(float prevValue, float currentValue) {
        applySpeed(currentValue);
    }

    /**
     * Only a locomotive outside any traction, or the head of one, sends speed; other members
     * return without sending. A negative speed becomes step -1, and any other speed is converted
     * by TrainSpeeds.
     */
    protected void applySpeed(float currentValue) {
        Traction localTraction = getTraction();
        if (localTraction != null &&
            localTraction.getHead() != this)
            return;

        int speedStep = currentValue < 0 ? -1 : TrainSpeeds.speedStepFor(this, currentValue);
        speedController.setSpeed(speedStep);
    }

    /**
     * decoderAddress is the speed-step count from refreshState. A table is resampled only when its
     * length is not that count plus one.
     */
    private void sendSpeedInfo(int decoderAddress) {
        SpeedTable forward = null, backward = null;

        int speedIndex = -1;
        int desiredSpeedStep = getTargetStep();

        SpeedTable speedTable = getSpeedTable(TrainDirection.BACKWARD);
        // Example: with 28 steps, a 29-entry table is left as it is, while a 15-entry table is
        // resampled to 28 steps.
        if (speedTable != null && speedTable.length() != decoderAddress + 1) {
            backward = SpeedTable.resample(speedTable, decoderAddress);
            if (getDirection().isBackward())
                speedIndex = backward.nearestIndex(speedTable.getSpeed(desiredSpeedStep), 5);
        }

        speedTable = getSpeedTable(TrainDirection.FORWARD);
        if (speedTable != null && speedTable.length() != decoderAddress + 1) {
            forward = SpeedTable.resample(speedTable, decoderAddress);
            // The backward table sets the index only when driving backward; otherwise the forward
            // table sets it. If neither does, the index stays -1.
            if (speedIndex < 0)
                speedIndex = forward.nearestIndex(speedTable.getSpeed(desiredSpeedStep), 5);
        }

        if (forward != null || backward != null) {
            // With a controller, the tables and the index go to it; without one, they are stored
            // on this locomotive and the decoder speed is applied directly.
            SignalListener listener = (SignalListener) controller;
            if (listener != null) {
                if (forward != null)
                    listener.setValue(this, LocomotiveProperty2.SPEED_INFO, forward);
                if (backward != null)
                    listener.setValue(this, LocomotiveProperty2.SPEED_INFO_BACKWARDS, backward);
                listener.onIndex(this, speedIndex);
            }
            else {
                if (forward != null)
                    setValue(LocomotiveProperty2.SPEED_INFO, forward);
                if (backward != null)
                    setValue(LocomotiveProperty2.SPEED_INFO_BACKWARDS, backward);
                applyDecoderSpeed(speedIndex);
            }
        }
    }

    /**
     * Takes the step and function counts from the connection when there is one, and otherwise from
     * the decoder spec.
     */
    private void refreshState() {
        DecoderSpec spec = getDecoder();
        Connection2 conn = getSelf();

        int deviceAddress, controlAddress;
        if (conn != null) {
            deviceAddress = conn.speedSteps(spec);
            controlAddress = conn.totalFunctions(this);
        }
        else {
            deviceAddress = spec.getSpeedSteps();
            controlAddress = spec.getFunctionCount();
        }

        // The new step count is compared with getDelay() before the range update, so only a real
        // change resends the speed tables.
        boolean addressChanged = deviceAddress != getDelay();

        SignalListener listener = (SignalListener) controller;
        if (listener != null)
            listener.updateRange(this, deviceAddress, controlAddress);
        else
            setSpeedSteps(deviceAddress, controlAddress);

        // This runs after the range update, so the tables are resampled against the new step
        // count.
        if (addressChanged)
            sendSpeedInfo(deviceAddress);
    }

    private void switchTrain(Vehicle prevTrain, Vehicle currentTrain) {
        if (prevTrain != null)
            prevTrain.removeListener(trainListener);
        if (currentTrain != null)
            currentTrain.addListener(trainListener);
    }

    private void switchRoute(Signal2 prevRoute, Signal2 currentRoute) {
        if (prevRoute != null)
            prevRoute.removeListener(routeListener);
        if (currentRoute != null)
            currentRoute.addListener(routeListener);
    }

    private void switchTraction(Traction prevTraction, Traction currentTraction) {
        // Only the head rewrites a chain: members of the old chain lose their traction and members
        // of the new chain receive it. A locomotive that is not the head changes nothing here.
        if (prevTraction != null && prevTraction.getHead() == this) {
            //Become a single traction
            for (Object child : prevTraction.getChain())
                ((Locomotive2) child).setTraction(null);
        }

        if (currentTraction != null && currentTraction.getHead() == this) {
            for (Object locomotive : currentTraction.getChain())
                ((Locomotive2) locomotive).setTraction(currentTraction);
        }
    }

    private void onAccelerationChanged(Acceleration prevValue, Acceleration currValue) {
        speedController.reset();
        applySpeed(getDeceleration());
    }

    private void onPermissionsChanged(Permissions prevPermissions, Permissions currentPermissions) {
        // The blocks of the old permissions are dropped and those of the new ones tracked; only
        // actual changes are logged at FINER.
        if (blockSet.replaceFrom(prevPermissions, currentPermissions, null) && log.isLoggable(Level.FINER)) {
            log.finer("Blocks changed for train " + getName2());
        }
    }

    /**
     * Called when a block is visited; the permissions that result no longer contain that block.
     */
    void onBlockChanged(LayoutBlock track) {
        setPermissions(getPermissions().without(track));
    }

    void onRouteRemoved(Signal2 trackPart) {
        // Events from a route that is no longer the current one are ignored.
        if (trackPart == getRouteLink())
            setRouteLink(null);
    }

    void onTrainRemoved(Vehicle vehicle) {
        if (vehicle == getTrain2())
            setTrain(null);
    }

    private void releaseListeners() {
        Vehicle trainSet = getTrain2();
        if (trainSet != null)
            trainSet.removeListener(trainListener);

        Signal2 link = getRouteLink();
        if (link != null)
            link.removeListener(routeListener);

        // Clearing runs the set's removal hook for each tracked block.
        blockSet.clear();
    }

    @Override
    public void reset() {
        // Speed sending is stopped before the locomotive leaves its traction and drops its
        // listeners, and the base class resets last.
        speedController.reset();
        speedWatcher.clearPending();
        detachTraction();
        releaseListeners();
        super.reset();
    }

    private void detachTraction() {
        Traction localTraction = getTraction();
        // removeTrack returns the traction without this locomotive. The head and each other member
        // receive it, and this locomotive gets null. If this locomotive is the head, it first
        // receives the new traction and then null in the loop.
        if (localTraction != null) {
            Traction newTraction = localTraction.removeTrack(this);
            localTraction.getHead().setTraction(newTraction);
            for (Object child : localTraction.getChain()) {
                if (child != this)
                    ((Locomotive2) child).setTraction(newTraction);
                else
                    setTraction(null);
            }
        }
    }

    @Override
    protected void notifyPropertyChanged(Property prop, Object value) {
        // Every base-class notification is routed through the property switch above, so the
        // property must be a LocomotiveProperty2.
        propertyChanged((LocomotiveProperty2)prop, value);
    }
}
