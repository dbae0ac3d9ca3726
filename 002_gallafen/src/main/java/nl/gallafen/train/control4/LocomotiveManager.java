package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.command.DecoderStep;
import nl.gallafen.train.command.Release;
import nl.gallafen.train.command.SetDirection;
import nl.gallafen.train.command.SetFunction;
import nl.gallafen.train.command.VehicleRegisterValue;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerCommand;
import nl.gallafen.train.control.command.SetFlag;
import nl.gallafen.train.control.command.SetSpeed;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.train.events.TrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ResourceItem;

/**
 * Registry of all locomotives. Received changes are applied to the locomotive and mirrored to
 * info-server connections; requests go to a connected client first, then to the locomotive's
 * interface as a command, and only with neither are they applied directly.
 */
public abstract class LocomotiveManager extends NamedItemRegistry implements MovementListener {

    private static final Logger logger = Logger.getLogger(LocomotiveManager.class.getName());

    /**
     * Creates a new locomotive manager.
     *
     * @param provider Provider for item instances.
     */
    protected LocomotiveManager(ContextProvider provider) {
        super(provider);
    }

    @Override
    public final ObjectType getFirst() {
        return ObjectType.LOCOMOTIVE;
    }

    @Override
    protected final ItemType getItemType() {
        return ItemType.LOCOMOTIVE;
    }

    /**
     * Stopping the registry goes through close(), so a subclass releases its own resources there.
     */
    @Override
    public final void stop() {
        close();
    }

    /**
     * Clears the locomotives and drops the listeners.
     */
    public void close() {
        super.stop();
    }

    @Override
    public final void clear() {
        // Every locomotive is taken out and disposed, then one bulk change is sent.
        addAll(takeAll());
        onLocomotivesChanged();
    }

    public final boolean addLocomotive(DecoderLocomotive locomotive) {
        // Listeners and the info server are told outside the lock held by insertLocomotive.
        boolean added = insertLocomotive(locomotive);
        if (added) {
            onLocomotiveAdded(locomotive);
        }
        return added;
    }

    /**
     * Only a locomotive that was actually inserted reports its movements to this manager.
     */
    private synchronized boolean insertLocomotive(DecoderLocomotive locomotive) {
        boolean added = insertItem(locomotive);
        if (added) {
            locomotive.setMovementListener(this);
        }
        return added;
    }

    public final boolean removeLocomotive(DecoderLocomotive locomotive) {
        DecoderLocomotive removed;
        synchronized (this) {
            // Removal is by name, so the removed entry may be another instance of that name.
            removed = (DecoderLocomotive) removeByName(locomotive.getName());
        }
        if (removed != null) {
            removed.dispose();
            onLocomotiveRemoved(removed);
        }
        return removed == locomotive;
    }

    @Override
    public final synchronized ImmutableList<DecoderLocomotive> filter(Collection values) {
        ObjectList rejected = ObjectList.create();
        ImmutableList<DecoderLocomotive> replaced;
        synchronized (this) {
            ImmutableList<DecoderLocomotive> members = takeAll();
            values.forEach((Consumer<DecoderLocomotive>) item -> {
                if (!insertLocomotive(item)) {
                    rejected.add(item);
                }
            });
            replaced = excludeContained(members);
        }
        // Rejected and replaced locomotives are disposed; one change event follows.
        addAll(rejected);
        addAll(replaced);
        onLocomotivesChanged();
        return rejected.toList();
    }

    @Override
    public final void sort(Comparator comparator) {
        sortItems(comparator);
        onLocomotivesChanged();
    }

    // ===== received changes: applied and mirrored to the info server

    @Override
    public final void setAspect(Locomotive locomotive, int step, Direction2 direction) {
        locomotive.setDecoderStep(step);
        locomotive.updateDirection(direction);
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            info.getDispatcher().sendDecoderData(locomotive, step, direction);
        }
    }

    @Override
    public final void setAspectOverride(Locomotive locomotive, int step, Direction2 direction) {
        // Both setters run; clients hear of it only when one of them changed something.
        boolean stepChanged = locomotive.setDecoderStep(step);
        boolean directionChanged = locomotive.updateDirection(direction);
        if (stepChanged || directionChanged) {
            InfoServer info = getCarSettings();
            if (info != null && info.hasConnections()) {
                info.getDispatcher().sendDecoderData(locomotive, step, direction);
            }
        }
    }

    @Override
    public final void setSpeed(Locomotive locomotive, int step) {
        locomotive.setDecoderStep(step);
        sendStep(locomotive, step);
    }

    @Override
    public final void resetSpeed(Locomotive locomotive, int step) {
        if (locomotive.setDecoderStep(step)) {
            sendStep(locomotive, step);
        }
    }

    private void sendStep(Locomotive locomotive, int step) {
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            info.getDispatcher().sendNamedIntAlt(getItemType(), locomotive.getName(), ChangeKind.STEP_CHANGED, step);
        }
    }

    @Override
    public final void setDirection(Locomotive locomotive, Direction2 direction) {
        locomotive.updateDirection(direction);
        sendDirection(locomotive, direction);
    }

    @Override
    public final void resetDirection(Locomotive locomotive, Direction2 direction) {
        if (locomotive.updateDirection(direction)) {
            sendDirection(locomotive, direction);
        }
    }

    private void sendDirection(Locomotive locomotive, Direction2 direction) {
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            info.getDispatcher().sendNamedDirection(getItemType(), locomotive.getName(), ChangeKind.DIRECTION_CHANGED, direction);
        }
    }

    @Override
    public final void setFlag(Locomotive locomotive, int index, boolean state) {
        locomotive.setFunctionFlag(index, state);
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            // The bit is read back from the locomotive, so clients see the stored state.
            BitMask functions = locomotive.getFunctionGroup();
            info.getDispatcher().sendNamedIntFlag(getItemType(), locomotive.getName(), ChangeKind.FUNCTION_CHANGED, index, functions.get(index));
        }
    }

    @Override
    public final void setTarget(Locomotive locomotive, BitMask functions) {
        locomotive.isFunctionGroup(functions);
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            info.getDispatcher().sendNamedRef(getItemType(), locomotive.getName(), ChangeKind.FUNCTIONS_CHANGED, functions);
        }
    }

    @Override
    public final void setRange(Locomotive locomotive, int speedSteps, int functionCount) {
        if (locomotive.isInRange(speedSteps, functionCount)) {
            InfoServer info = getCarSettings();
            if (info != null && info.hasConnections()) {
                info.getDispatcher().sendDecoderInterface(locomotive, speedSteps, functionCount);
            }
        }
    }

    @Override
    public final void setRoute(Controller controller, int id, int value1, int value2) {
        forEachListener((Consumer<TrainListener>) l -> l.onConfigured(controller, id, value1, value2));
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            info.getDispatcher().sendConfigured(getItemType(), controller, id, value1, value2);
        }
    }

    @Override
    public final void setDesiredSpeed(DecoderLocomotive locomotive, float speed, float fac) {
        locomotive.updateDesiredSpeed(speed, fac);
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            info.getDispatcher().sendNamedFloat(getItemType(), locomotive.getName(), ChangeKind.DESIRED_SPEED_CHANGED, speed);
        }
    }

    @Override
    public final void setPosition(DecoderLocomotive locomotive, TrackPosition position) {
        if (locomotive.setTiming(position)) {
            InfoServer info = getCarSettings();
            if (info != null && info.hasConnections()) {
                info.getDispatcher().sendLocationData(locomotive, position);
            }
        }
    }

    // ===== SpeedDevice events

    @Override
    public void onVolume(SpeedDevice locomotive, float speed) {
        setDesiredSpeed((DecoderLocomotive) locomotive, speed, Float.NaN);
    }

    @Override
    public void onTiming(SpeedDevice locomotive, TrackPosition position) {
        setPosition((DecoderLocomotive) locomotive, position);
    }

    @Override
    public void onPosition(SpeedDevice locomotive, double position, long time, boolean silent) {
        if (locomotive.tryPosition(position, time, silent)) {
            InfoServer info = getCarSettings();
            if (info != null && info.hasConnections()) {
                info.getDispatcher().sendLocationData(locomotive, locomotive.getTiming());
            }
        }
    }

    // ===== requests: a client first, then the locomotive's interface, else applied here

    @Override
    public final void onMoved(DecoderLocomotive locomotive, double distance, long time) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            client.getDispatcher().sendTotal(locomotive, distance, time);
        } else {
            onPosition(locomotive, distance, time, false);
        }
    }

    @Override
    public final void onSpeedChanged(DecoderLocomotive locomotive, float speed, float fac) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            client.getDispatcher().sendNamedFloat(getItemType(), locomotive.getName(), ChangeKind.SET_DESIRED_SPEED, speed);
        } else {
            setDesiredSpeed(locomotive, speed, fac);
        }
    }

    /**
     * Makes sure the locomotive runs in a train.
     */
    @Override
    public final void onStopped(DecoderLocomotive locomotive) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            client.getDispatcher().sendSetTrain(getItemType(), locomotive);
        } else {
            TrainContext context = getControllerState();
            if (context != null) {
                LocoUtils.trainFor(locomotive, context.getTrainRegistry());
            }
        }
    }

    @Override
    public final void setDirectionAt(Locomotive locomotive, int step, Direction2 direction) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            client.getDispatcher().sendVehicleData(locomotive, step, direction);
        } else if (!sendCommand(locomotive, new DecoderStep(locomotive, step, direction))) {
            setAspect(locomotive, step, direction);
        }
    }

    @Override
    public final void setSpeedStep(Locomotive locomotive, int step) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            // A step the client's speed control takes from a desired speed the server sent is the
            // server's to set: it sets it and sends it on its own.
            if (!client.isReading()) {
                client.getDispatcher().sendNamedIntAlt(getItemType(), locomotive.getName(), ChangeKind.SET_DECODER_STEP, step);
            }
        } else if (!sendCommand(locomotive, new SetSpeed(locomotive, step))) {
            setSpeed(locomotive, step);
        }
    }

    @Override
    public final void setDirectionOf(Locomotive locomotive, Direction2 direction) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            client.getDispatcher().sendNamedDirection(getItemType(), locomotive.getName(), ChangeKind.SET_DIRECTION, direction);
        } else if (!sendCommand(locomotive, new SetDirection(locomotive, direction))) {
            setDirection(locomotive, direction);
        }
    }

    @Override
    public final void setFunctionFlag(Locomotive locomotive, int index, boolean state) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            client.getDispatcher().sendNamedIntFlag(getItemType(), locomotive.getName(), ChangeKind.SET_FUNCTION, index, state);
        } else if (!sendCommand(locomotive, new SetFlag(locomotive, index, state))) {
            setFlag(locomotive, index, state);
        }
    }

    @Override
    public final void setGroupMask(Locomotive locomotive, BitMask functions) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            client.getDispatcher().sendNamedRef(getItemType(), locomotive.getName(), ChangeKind.SET_FUNCTIONS, functions);
        } else if (!sendCommand(locomotive, new SetFunction(locomotive, functions))) {
            setTarget(locomotive, functions);
        }
    }

    /**
     * Releases the locomotive from its interface; with no interface there is nothing to release.
     */
    @Override
    public final void reset(Locomotive locomotive) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            client.getDispatcher().sendNamed(getItemType(), locomotive.getName(), ChangeKind.RELEASE);
        } else {
            sendCommand(locomotive, new Release(locomotive));
        }
    }

    @Override
    public final void process(Locomotive locomotive, Controller controller, Identifier id, Register register, CvAction value) {
        ClientHandler client = getTrainSettings();
        if (client != null) {
            client.getDispatcher().sendConfiguration(getItemType(), locomotive.getName(), controller, id, register, value);
        } else if (controller.supports(ControlType.VEHICLES)) {
            controller.send(new VehicleRegisterValue(locomotive, id, register, value));
        }
    }

    /**
     * Hands the command to the locomotive's interface.
     *
     * @return False when the locomotive has no interface.
     */
    private static boolean sendCommand(Locomotive locomotive, ControllerCommand command) {
        Controller controller = locomotive.getTrain();
        if (controller == null) {
            return false;
        }
        controller.send(command);
        return true;
    }

    // ===== callbacks

    protected final void onLocomotiveAdded(DecoderLocomotive locomotive) {
        forEachListener((Consumer<TrainListener>) l -> l.onStart(this, locomotive));
        logger.finer("Locomotive added.");
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            info.getDispatcher().sendObjectAdd(getItemType(), locomotive);
        }
    }

    protected final void onLocomotiveRemoved(DecoderLocomotive locomotive) {
        forEachListener((Consumer<TrainListener>) l -> l.onStop(this, locomotive));
        logger.finer("Locomotive removed.");
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            info.getDispatcher().sendObjectRemove(getItemType(), locomotive);
        }
    }

    protected final void onLocomotivesChanged() {
        forEachListener((Consumer<TrainListener>) l -> l.onReset(this));
        logger.finer("Locomotives changed.");
        InfoServer info = getCarSettings();
        if (info != null && info.hasConnections()) {
            info.getDispatcher().sendSelection(getItemType(), this);
        }
    }

    @Override
    protected void setAttribute(Configurable item, StateFlags property, Object value) {
        // Every property routed here is a locomotive Attribute of a DecoderLocomotive.
        DecoderLocomotive locomotive = (DecoderLocomotive) item;
        Attribute attribute = (Attribute) property;
        forEachListenerAsync((Consumer<TrainListener>) l -> l.onEvent(this, locomotive, attribute, value));
        logger.finer("Locomotive definition changed.");
    }

    @Override
    public boolean add(ResourceItem item) {
        // On a client the new locomotive goes to the server, which adds it and sends it back.
        return isReady() ? addItem((Configurable) item) : addLocomotive((DecoderLocomotive) item);
    }

    /**
     * A locomotive the server sends to a client is added as on the server, so the client's windows hear of it.
     */
    @Override
    public void insert(ResourceItem item) {
        addLocomotive((DecoderLocomotive) item);
    }

    @Override
    public boolean remove(ResourceItem item) {
        return sendRemoval((Configurable) item) || removeLocomotive((DecoderLocomotive) item);
    }

    @Override
    public String toString() {
        return "Locomotives";
    }
}
