package nl.gallafen.train.control;

import java.util.function.Consumer;
import java.util.function.Predicate;

import nl.gallafen.train.remote.TrackRouting;
import nl.gallafen.train.control.command.AddVehicle;
import nl.gallafen.train.command.DecoderStep;
import nl.gallafen.train.control.command.SetAccessoryState;
import nl.gallafen.train.command.SetDirection;
import nl.gallafen.train.control.command.SetFlag;
import nl.gallafen.train.command.SetFunction;
import nl.gallafen.train.control.command.SetSpeed;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.events.JunctionObserver;
import nl.gallafen.train.events.StatusListener;
import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.AccessOptions;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.util.ImmutableList;

/**
 * Base for controllers that mirror vehicle and accessory changes onto a layout controller;
 * vehicles and track elements are tracked in registries so each gets its listener at most once.
 */
public abstract class MirroringController {

    public void start() {
        registerListeners();
    }

    /**
     * Attaches a listener to every vehicle already held in the registries; add() returning false
     * keeps a vehicle from getting a second listener.
     */
    private void registerListeners() {
        locomotives.forEach((Consumer<DecoderLocomotive>) this::attachLocomotive);
        wagons.forEach((Consumer<TrainVehicle>) this::attachWagon);
        items.forEach((Consumer<ControlledVehicle>) this::attachItem);
    }

    /**
     * Removes every listener this controller added, vehicles first and track elements after.
     */
    public void finish() {
        notifyListeners();
        notifyElements();
    }

    private void notifyListeners() {
        // Iterating a snapshot keeps the registry steady while listeners are taken off.
        locomotives.snapshot().forEach(locomotive -> locomotive.removeListener(locoListener));
        wagons.snapshot().forEach(wagon -> wagon.removeListener(wagonListener));
        items.snapshot().forEach(element -> element.removeListener(itemListener));
    }

    private void notifyElements() {
        elements.snapshot().forEach(element -> element.removeListener(controlListener));
    }

    /**
     * Stores the index against the element in its registry and returns the control type that
     * governs it; a locomotive or wagon without a train, or an unknown element type, counts as
     * MANUAL.
     */
    protected final ControlType2 resolveState(final Locomotive element, final int index) {
        ControlType2 result;
        if (element instanceof DecoderLocomotive) {
            final DecoderLocomotive loco = (DecoderLocomotive) element;
            final Train2 train = loco.getTrain3();
            locomotives.store(loco, index);
            result = train != null ? train.getControlType() : ControlType2.MANUAL;
        } else if (element instanceof TrainVehicle) {
            final TrainVehicle wagon = (TrainVehicle) element;
            final Train2 train = wagon.getTrain3();
            wagons.store(wagon, index);
            result = train != null ? train.getControlType() : ControlType2.MANUAL;
        } else if (element instanceof ControlledVehicle) {
            final ControlledVehicle vehicle = (ControlledVehicle) element;
            items.store(vehicle, index);
            result = vehicle.getControlType();
        } else {
            result = ControlType2.MANUAL;
        }
        return result;
    }

    /**
     * Speed is only written back under manual control and only when it differs, so an unchanged
     * value sends no extra speed change.
     */
    protected final void updateState(final Locomotive element, final int newstate) {
        final ControlType2 control = resolveState(element, newstate);
        if (!control.isAutomatic() && element.getSpeed3() != newstate) {
            element.setSpeed(newstate);
        }
    }

    protected static final void applyValue(final Locomotive element, final Direction2 newstate) {
        element.setDirection(newstate);
    }

    protected static final void applyFlag(final Locomotive element, final int number, final boolean flag) {
        element.setFunction(number, flag);
    }

    /**
     * Replaces length bits from startbit in the function group with the bits of mask and writes
     * the whole group back.
     */
    protected static final void applyRange(final Locomotive element, final long mask, final int startbit, final int length) {
        element.setFunctionGroup(element.getFunctionGroup().setBits(mask, startbit, length));
    }

    protected final void enqueueAdd(final Locomotive element) {
        layout.send(new AddVehicle(element));
    }

    protected final void enqueueValue(final Locomotive element, final int speed, final Direction2 value) {
        layout.send(new DecoderStep(element, speed, value));
    }

    /**
     * The speed command is sent only when the registry reports that the stored speed changed.
     */
    protected final void registerLocomotive(final DecoderLocomotive locomotive, final int speed) {
        if (locomotives.update(locomotive, speed)) {
            notifyChange(locomotive, speed);
        }
    }

    protected final void registerWagon(final TrainVehicle wagon, final int speed) {
        if (wagons.update(wagon, speed)) {
            notifyChange(wagon, speed);
        }
    }

    protected final void registerItem(final ControlledVehicle vehicle, final int speed) {
        if (items.update(vehicle, speed)) {
            notifyChange(vehicle, speed);
        }
    }

    /**
     * Maps a speed to the value sent to the layout; the default passes the speed through
     * unchanged.
     */
    public int mapIndex(final Locomotive element, final int speed) {
        return speed;
    }

    protected final void notifyChange(final Locomotive element, final int speed) {
        final int value = mapIndex(element, speed);
        layout.send(new SetSpeed(element, value));
    }

    protected final void enqueueSet(final Locomotive element, final Direction2 value) {
        layout.send(new SetDirection(element, value));
    }

    protected final void enqueueFlag(final Locomotive element, final int number, final boolean flag) {
        layout.send(new SetFlag(element, number, flag));
    }

    protected final void enqueueEvent(final Locomotive element, final BitMask mask) {
        layout.send(new SetFunction(element, mask));
    }

    /**
     * Each accessory command takes the next sequence number from the layout controller.
     */
    protected final void enqueueRoute(final TrackElement element, final State state) {
        layout.send(new SetAccessoryState(element, state, layout.nextSequence()));
    }

    /**
     * Any element the index finds for the number is attached and returned, even when its own
     * number differs.
     */
    public final Locomotive lookupItem(final int number) {
        final Locomotive element = railway.getDeviceRegistry().getDevice(number);
        if (element != null) {
            if (element instanceof DecoderLocomotive) {
                attachLocomotive((DecoderLocomotive) element);
            } else if (element instanceof TrainVehicle) {
                attachWagon((TrainVehicle) element);
            } else if (element instanceof ControlledVehicle) {
                attachItem((ControlledVehicle) element);
            }
            return element;
        }
        return null;
    }

    /**
     * Unlike lookupItem, only an element whose number equals the requested number is attached.
     */
    final public Locomotive acquireItem(final int number) {
        final Locomotive element = railway.getDeviceRegistry().getDevice(number);
        if (element != null && element.getAddressValue() == number) {
            if (element instanceof DecoderLocomotive) {
                attachLocomotive((DecoderLocomotive) element);
            } else if (element instanceof TrainVehicle) {
                attachWagon((TrainVehicle) element);
            } else if (element instanceof ControlledVehicle) {
                attachItem((ControlledVehicle) element);
            }
            return element;
        }
        return null;
    }

    /**
     * Detaches and returns the element with exactly this number, or returns null.
     */
    final public Locomotive releaseItem(final int number) {
        final Locomotive element = railway.getDeviceRegistry().getDevice(number);
        if (element != null && element.getAddressValue() == number) {
            if (element instanceof DecoderLocomotive) {
                detachLocomotive((DecoderLocomotive) element);
            } else if (element instanceof TrainVehicle) {
                detachWagon((TrainVehicle) element);
            } else if (element instanceof ControlledVehicle) {
                detachItem((ControlledVehicle) element);
            }
            return element;
        }
        return null;
    }

    protected void onAdded(final Locomotive element) {
    }

    final void detachLocomotive(final DecoderLocomotive locomotive) {
        if (locomotives.remove(locomotive)) {
            locomotive.removeListener(locoListener);
        }
    }

    final void detachWagon(final TrainVehicle wagon) {
        if (wagons.remove(wagon)) {
            wagon.removeListener(wagonListener);
        }
    }

    final void detachItem(final ControlledVehicle vehicle) {
        if (items.remove(vehicle)) {
            vehicle.removeListener(itemListener);
        }
    }

    private void attachLocomotive(final DecoderLocomotive locomotive) {
        if (locomotives.add(locomotive)) {
            locomotive.addListener(locoListener);
        }
    }

    private void attachWagon(final TrainVehicle wagon) {
        if (wagons.add(wagon)) {
            wagon.addListener(wagonListener);
        }
    }

    private void attachItem(final ControlledVehicle vehicle) {
        if (items.add(vehicle)) {
            vehicle.addListener(itemListener);
        }
    }

    private void attachElement(final TrackElement element) {
        if (elements.add(element)) {
            element.addListener(controlListener);
        }
    }

    final void detachElement(final TrackElement element) {
        if (elements.remove(element)) {
            element.removeListener(controlListener);
        }
    }

    /**
     * Queues the vehicle for adding, then hands its route back to manual control; a null element
     * does nothing.
     */
    public final void insertItem(final Locomotive element) {
        if (element != null) {
            enqueueAdd(element);
            clearItem(element);
        }
    }

    /**
     * Wagon details switch their train to manual; any other vehicle is switched itself.
     */
    public void clearItem(final Locomotive element) {
        if (element instanceof WagonDetails) {
            setManual(((WagonDetails) element).getTrain3());
        } else if (element instanceof ControlledVehicle) {
            setManual((RouteController) element);
        }
    }

    /**
     * Routes with an unset track state keep their mode.
     */
    private static void setManual(final RouteController route) {
        if (route != null && route.getTrackState().isActive()) {
            route.setMode(ControlType2.MANUAL);
        }
    }

    protected final void applyAt(final int number, final AccessoryColor color) {
        applyAtWithOptions(number, color, AccessOptions.NONE);
    }

    protected final void applyAtFlagged(final int number, final AccessoryColor color, final boolean flag) {
        applyAtWithOptions(number, color, AccessOptions.fromFlag(flag));
    }

    /**
     * The first accessory controller whose store holds elements for the address handles it, and
     * the search stops there. The address is made relative to the store offset, so with offset 100
     * address 105 becomes index 5. The direction is only sent when none of the elements has a
     * clear route.
     */
    private void applyAtWithOptions(final int number, final AccessoryColor color, final AccessOptions options) {
        for (final Controller interf : getAccessoryItems()) {
            final AccessoryStore layout = interf.getLayout();
            final int index = number - layout.getOffset();
            final ImmutableList<TrackElement> elements = layout.getSetFor(index, color);
            if (!elements.isEmpty()) {
                elements.forEach(this::attachElement);
                if (!elements.anyMatch((Predicate<TrackElement>) p -> p.getReservation().isReserved())) {
                    interf.setDirection(layout, index, color, options.isExclusive());
                }
                return;
            }
        }
        // With no accessory controller claiming the address, a deferred request does nothing;
        // otherwise the address goes to the track element that occupies it, unless its route is
        // clear.
        if (!options.isDeferred()) {
            final TrackElement element = findElement(number);
            if (element != null) {
                attachElement(element);
                if (!element.getReservation().isReserved()) {
                    TrackRouting.applyBestSignal(element, number, color);
                }
            }
        }
    }

    /**
     * Passes each set accessory state of the element to the collector: bounded elements read their
     * owner's store at addresses made relative to its offset, others read the parts found for the
     * given state.
     */
    public static final void collectStates(final TrackElement element, final State state, final AccessoryCollector collector) {
        if (element.getOutputDevice().isActive()) {
            final Controller owner = element.getTrain();
            if (owner != null) {
                final AccessoryStore layout = owner.getLayout();
                for (Address3 part = element.getAddresses(); part != null; part = part.next()) {
                    final int number = part.getAddress().getNumber();
                    final AccessoryColor color = layout.getColor(number - layout.getOffset());
                    if (color.isSet()) {
                        collector.set(number, color);
                    }
                }
            }
        } else {
            for (Address3 part = element.findOccupancy(state); part != null; part = part.next()) {
                final AccessoryColor color = part.getAddress().getDirection();
                if (color.isSet()) {
                    collector.set(part.getAddress().getNumber(), color);
                }
            }
        }
    }

    /**
     * Returns NONE when neither a controller store nor a track element holds the address.
     */
    public final AccessoryColor getStateAt(final int number) {
        for (final Controller interf : getAccessoryItems()) {
            final AccessoryStore layout = interf.getLayout();
            final int index = number - layout.getOffset();
            final ImmutableList<TrackElement> elements = layout.getSetFor(index, AccessoryColor.BOTH);
            if (!elements.isEmpty()) {
                elements.forEach(this::attachElement);
                return layout.getColor(index);
            }
        }
        final TrackElement element = findElement(number);
        if (element != null) {
            attachElement(element);
            for (Address3 part = element.findOccupancy(element.getHead()); part != null; part = part.next()) {
                if (part.getAddress().getNumber() == number) {
                    return part.getAddress().getDirection();
                }
            }
        }
        return AccessoryColor.NONE;
    }

    private ImmutableList<Controller> getAccessoryItems() {
        return railway.getDeviceRegistry().toList().filter((Predicate<Controller>) p -> p.supports(ControlType.ACCESSORIES));
    }

    private TrackElement findElement(final int number) {
        return findElementAt(railway.getAccessoryFactory2(), number);
    }

    /**
     * Returns the first element whose occupancy chain contains the address.
     */
    public static final TrackElement findElementAt(final AccessoryFactory2 factory, final int number) {
        return (TrackElement) factory.toList().findFirst((Predicate<TrackElement>) p -> {
            for (Address3 current = p.getAddresses(); current != null; current = current.next()) {
                if (current.getAddress().getNumber() == number) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Vehicle listeners are only created when the context has no vehicles, and the track element
     * listener only when it has no accessories; in the other cases they stay null.
     */
    protected MirroringController(final AbstractAccessoryHandler context) {
        super();
        this.context = context;
        layout = context.getLayout();
        railway = context.getManager();
        if (context.hasVehicles()) {
            locoListener = null;
            wagonListener = null;
            itemListener = null;
        } else {
            locoListener = new LocomotiveAdapter(this);
            wagonListener = new WagonAdapter(this);
            itemListener = new ItemAdapter(this);
        }
        if (context.hasAccessories()) {
            controlListener = null;
        } else {
            controlListener = new ControlAdapter(this);
        }
    }

    protected final AbstractAccessoryHandler context;
    private final Controller layout;
    private final TrainContext railway;
    private final TrackListener2 locoListener;
    private final ElementRegistry<DecoderLocomotive> locomotives = new ElementRegistry<>();
    private final JunctionObserver wagonListener;
    private final ElementRegistry<TrainVehicle> wagons = new ElementRegistry<>();
    private final StatusListener itemListener;
    private final ElementRegistry<ControlledVehicle> items = new ElementRegistry<>();
    private final TimetableListener controlListener;
    private final ElementRegistry<TrackElement> elements = new ElementRegistry<>();
}
