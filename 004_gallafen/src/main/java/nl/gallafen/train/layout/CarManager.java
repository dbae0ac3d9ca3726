/*
 * Keeps the registry of layout cars beside a list of ListedAccessory entries, one per control
 * slot, and links each car to the entry of its controller connection. Train-registry events reach
 * loadCarsFrom through CarManagerListener, which adds entries for new slots. The on* request
 * handlers send a change to the client session when there is one. Otherwise they send it to the
 * car's controller connection where that path exists, or else apply it to the car. The apply*
 * methods then mirror the change to server clients through the bridge dispatcher. Registry changes
 * are announced to TurnoutListeners from getEventQueue and to server clients.
 */
package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.events.TurnoutListener;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.model.TurntableListener;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.model.InterfaceUtils;
import nl.gallafen.train.decode.EventType;
import nl.gallafen.train.decode.ObjectClass;

public class CarManager extends ItemRegistry<TurnoutListener> implements LocomotiveListener, TurntableListener {
    private static Logger LOG = Logger.getLogger(CarManager.class.getName());
    /**
     * ListedAccessory entries in creation order. Only loadCarsFrom adds to it, and every lookup
     * scans it linearly while holding the monitor of this.
     */
    private final ListBuilder cars;
    private final TrainRegistryListener listener;
    /**
     * Own scheduler handed out by getConfig; onReset shuts it down, and nothing in this class
     * creates another.
     */
    private final Scheduler scheduler = ScheduledTaskRunner.create("Car scheduler");

    public CarManager(TrainView view) {
        super(view, 128);
        TrainRegistry registry = getPanel().getSignals();
        this.cars = ListBuilder.create();
        // Registered right away, so each later registry event calls loadCarsFrom on this manager.
        this.listener = new CarManagerListener(this);
        registry.addListener(listener);
    }

    @Override
    public void onReset() {
        scheduler.shutdown();
    }

    @Override
    public Scheduler getConfig() {
        return scheduler;
    }

    /**
     * Adds an accessory for each CARS slot that has none and attaches the currently held cars to
     * it, then calls update on those cars outside the lock. currentCars is a snapshot taken before
     * the lock is entered.
     */
    protected void loadCarsFrom(TrainRegistry service) {
        List list = service.listOf(ControlType.CARS);
        List currentCars = getAll();
        synchronized (this) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Slot unit = (Slot)iterator.next();
                // The check also stops a slot listed twice from getting two accessories, since the
                // first pass has already added its entry. A null slot matches the first entry
                // whenever the list is non-empty.
                if (findByAddress(unit) == null) {
                    ListedAccessory accessory = new ListedAccessory(this, unit);
                    cars.add(accessory);
                    accessory.attachAll(currentCars);
                }
            }
        }
        Iterator iterator1 = currentCars.iterator();
        while (iterator1.hasNext()) {
            LayoutCar car = (LayoutCar)iterator1.next();
            car.update();
        }
    }

    @Override
    protected ObjectClass createBuilder() {
        return ObjectClass.CAR;
    }

    /**
     * Scans entries in order and returns the first whose vehicle's interface is the very same
     * connection object (identity, not equals), or null when none matches.
     */
    public synchronized ListedAccessory createDecoder(Connection2 connection) {
        if (connection != null) {
            Iterator iterator = cars.iterator();
            ListedAccessory accessory;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                accessory = (ListedAccessory)iterator.next();
            } while (accessory.getVehicle().getInterface() != connection);
            return accessory;
        } else {
            // Without a connection the first entry is used
            return cars.isEmpty() ? null : (ListedAccessory)cars.get(0);
        }
    }

    /**
     * When findController yields null, the null branch of createDecoder gives the first entry, so
     * a car without a controller links to that entry if one exists.
     */
    public ListedAccessory findByCar(LayoutCar car) {
        return createDecoder(InterfaceUtils.findController(car));
    }

    /**
     * Same identity scan as createDecoder, but on the entry's slot. A null slot gets the first
     * entry, or null when the list is empty.
     */
    public synchronized ListedAccessory findByAddress(Slot unit) {
        if (unit != null) {
            Iterator iterator = cars.iterator();
            ListedAccessory accessory;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                accessory = (ListedAccessory)iterator.next();
            } while (accessory.getVehicle() != unit);
            return accessory;
        } else {
            return cars.isEmpty() ? null : (ListedAccessory)cars.get(0);
        }
    }

    public ImmutableList getLocomotives() {
        return ImmutableList.copyOfBuilder(cars);
    }

    /**
     * Clears the held cars but keeps every accessory entry. The for loop's update clause calls
     * reset on each entry right after it is fetched.
     */
    protected synchronized void reset() {
        clearItems();
        ListedAccessory accessory;
        for (Iterator iterator = cars.iterator(); iterator.hasNext(); accessory.reset()) {
            accessory = (ListedAccessory)iterator.next();
        }
    }

    /**
     * Takes the snapshot and resets under one lock, so no car is added in between. Disposal and
     * notification then run without the lock.
     */
    public void clear() {
        ImmutableList previous;
        synchronized (this) {
            previous = getAll();
            reset();
        }
        disposeItems(previous);
        notifyCarsChanged();
    }

    /**
     * A failed insert is not reported: the car was never in the registry.
     */
    public boolean addCar(LayoutCar car) {
        // insertCar holds the lock only for the insert itself. Listeners and clients are told
        // after the lock is released.
        boolean flag = insertCar(car);
        if (flag) {
            notifyCarAdded(car);
        }
        return flag;
    }

    /**
     * addItem decides whether the car is accepted. Only an accepted car gets this manager as
     * controller and, when its controller's entry exists, is attached to that entry. With no entry
     * the car stays registered but unattached.
     */
    private synchronized boolean insertCar(LayoutCar car) {
        boolean flag = addItem(car);
        if (flag) {
            car.setController(this);
            ListedAccessory accessory = findByCar(car);
            if (accessory != null) {
                accessory.attachCar(car);
            }
        }
        return flag;
    }

    /**
     * The removed entry is looked up by the new car's key; the result is true only when that entry
     * is the same object as the argument. Notification names the removed instance.
     */
    public synchronized boolean replaceCar(LayoutCar car) {
        LayoutCar removed;
        synchronized (this) {
            // Example: with car A held under name x, calling this with a different car B also
            // named x removes, detaches, resets and announces A, and returns false. With nothing
            // held under x, nothing changes and the result is false.
            removed = (LayoutCar)removeItem(car.getName2());
            if (removed != null) {
                ListedAccessory accessory = findByCar(removed);
                if (accessory != null) {
                    accessory.removeCar(removed);
                }
            }
        }
        if (removed != null) {
            removed.reset();
            notifyCarRemoved(removed);
        }
        return removed == car;
    }

    /**
     * Replaces the whole content: snapshot, reset, then insert each car of the collection in
     * order. Cars that insertCar rejects are gathered, disposed and returned. The earlier items
     * picked by filterNew are disposed too, and one bulk change notification follows. Example:
     * inserting [a, b, c] where addItem refuses c returns [c].
     */
    public synchronized ImmutableList addAll(Collection collection) {
        List list = null;
        List l;
        synchronized (this) {
            ImmutableList previous = getAll();
            reset();
            Iterator iterator = collection.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                LayoutCar car = (LayoutCar)iterator.next();
                if (!insertCar(car)) {
                    // Collects the cars that could not be added
                    if (list == null) {
                        // The list is only created on the first rejection, so it stays null when
                        // every car is accepted.
                        list = ListFactory.create();
                    }
                    list.add(car);
                }
            } while (true);
            // Computed while both the earlier items and the new content are fixed under the lock.
            l = filterNew(previous);
        }
        disposeItems(list);
        disposeItems(l);
        notifyCarsChanged();
        return ImmutableList.copyOfList(list);
    }

    /**
     * No lock is taken here; one bulk notification follows the reorder.
     */
    public void sort(Comparator comparator) {
        sortItems(comparator);
        notifyCarsChanged();
    }

    public final void publishChanges() {
        notifyCarsChanged();
    }

    /**
     * The car's current step becomes the second position passed on.
     */
    public void onAdded(int i, LayoutCar car) {
        moveCarTo(i, car.getCurrentStep(), car);
    }

    /**
     * Events for cars not in the registry are dropped. Otherwise the entry of the car's
     * controller, if there is one, performs the move.
     */
    private void moveCarTo(int i, int j, LayoutCar car) {
        if (!hasItem(car)) {
            return;
        }
        ListedAccessory accessory = findByCar(car);
        if (accessory != null) {
            accessory.moveTo(i, j, car);
        }
    }

    /**
     * Both ends are looked up by slot, and equal results (including both null) mean nothing moves.
     * Example: from slot P with entry E1 to slot Q with entry E2 removes the car from E1 and
     * attaches it to E2. If Q has no entry, the car is only removed from E1.
     */
    public void onMoved(Slot from, Slot to, LayoutCar car) {
        if (!hasItem(car)) {
            return;
        }
        ListedAccessory source = findByAddress(from);
        ListedAccessory target = findByAddress(to);
        if (source == target) {
            return;
        }
        if (source != null) {
            source.removeCar(car);
        }
        if (target != null) {
            target.attachCar(car);
        }
    }

    /**
     * Clients hear of the motion only when tryTiming accepts it. They then get the car's own
     * movement rather than the raw arguments.
     */
    public void applyMotion(LayoutCar car, double velocity, long timestamp, boolean relative) {
        if (car.tryTiming(velocity, timestamp, relative)) {
            TrainServer server = getBridge();
            if (server != null && server.hasConnections()) {
                server.getDispatcher().sendLocation(car, car.getMovement());
            }
        }
    }

    /**
     * Applies the motion locally, without the session check that onSpeedChange makes.
     */
    public void onTiming(LayoutCar car, double velocity, long timestamp, boolean relative) {
        applyMotion(car, velocity, timestamp, relative);
    }

    /**
     * Sends the movement passed in, and only when canOccupy accepts it.
     */
    public void applyState(LayoutCar car, Movement movement) {
        if (car.canOccupy(movement)) {
            TrainServer server = getBridge();
            if (server != null && server.hasConnections()) {
                server.getDispatcher().sendLocation(car, movement);
            }
        }
    }

    /**
     * Here the dispatch does not depend on what isStepValid returns, unlike applyMotion and
     * applyState. The same holds for the desired-speed and function variants below.
     */
    public void applyDecoderSpeed(LayoutCar car, int i) {
        car.isStepValid(i);
        TrainServer server = getBridge();
        if (server != null && server.hasConnections()) {
            server.getDispatcher().sendInt(createBuilder(), car.getName2(), EventType.DECODER_SPEED_CHANGED, i);
        }
    }

    public void applyDesiredSpeed(LayoutCar car, float speed) {
        car.canSetSpeed(speed);
        TrainServer server = getBridge();
        if (server != null && server.hasConnections()) {
            server.getDispatcher().sendFloat(createBuilder(), car.getName2(), EventType.DESIRED_SPEED_CHANGED, speed);
        }
    }

    public void applyFunction(LayoutCar car, int i, boolean flag) {
        car.canSetFunction(i, flag);
        TrainServer server = getBridge();
        if (server != null && server.hasConnections()) {
            BitVector functions = car.getFunctionState();
            // The bit read back from the car's function state is sent, not the requested flag, so
            // clients see the state the car kept.
            server.getDispatcher().sendIntAndFlag(createBuilder(), car.getName2(), EventType.FUNCTION_CHANGED, i, functions.isSet(i));
        }
    }

    public void applyFunctions(LayoutCar car, BitVector functions) {
        car.canSetFunctionState(functions);
        TrainServer server = getBridge();
        if (server != null && server.hasConnections()) {
            server.getDispatcher().sendObject(createBuilder(), car.getName2(), EventType.FUNCTIONS_CHANGED, functions);
        }
    }

    /**
     * Only builds a SpeedControlBlock; the new car is not added to the registry.
     */
    public LayoutCar createLocomotive(String name, String desc, CarType cartype, boolean flag) {
        return new SpeedControlBlock(name, desc, cartype, flag);
    }

    /**
     * With a client session the change goes to that session instead of being applied here.
     */
    public void onSpeedChange(LayoutCar car, double velocity, long timestamp) {
        ClientConnection session = getSession();
        if (session != null) {
            session.getDispatcher().sendTotal(car, velocity, timestamp);
        } else {
            applyMotion(car, velocity, timestamp, false);
        }
    }

    /**
     * Routing order: the client session first, then the car's controller connection. Only with
     * neither is the step applied locally through applyDecoderSpeed.
     */
    public void onStepSet(LayoutCar car, int step) {
        ClientConnection session = getSession();
        if (session != null) {
            session.getDispatcher().sendInt(createBuilder(), car.getName2(), EventType.SET_DECODER_SPEED, step);
        } else {
            Connection2 connection = InterfaceUtils.findController(car);
            if (connection != null) {
                connection.setCarSpeed(car, step);
            } else {
                applyDecoderSpeed(car, step);
            }
        }
    }

    /**
     * Unlike steps and functions, a desired speed has no controller-connection path.
     */
    public void onSpeedSet(LayoutCar car, float speed) {
        ClientConnection session = getSession();
        if (session != null) {
            session.getDispatcher().sendFloatValue(createBuilder(), car.getName2(), EventType.SET_DESIRED_SPEED, speed);
        } else {
            applyDesiredSpeed(car, speed);
        }
    }

    /**
     * Same three-way routing as onStepSet.
     */
    public void onFunction(LayoutCar car, int i, boolean flag) {
        ClientConnection session = getSession();
        if (session != null) {
            session.getDispatcher().sendIntAndFlag(createBuilder(), car.getName2(), EventType.SET_FUNCTION, i, flag);
        } else {
            Connection2 connection = InterfaceUtils.findController(car);
            if (connection != null) {
                connection.setCarFunction(car, i, flag);
            } else {
                applyFunction(car, i, flag);
            }
        }
    }

    /**
     * Same routing again, for the whole function bit set.
     */
    public void onProperty(LayoutCar car, BitVector functions) {
        ClientConnection session = getSession();
        if (session != null) {
            session.getDispatcher().sendObject(createBuilder(), car.getName2(), EventType.SET_FUNCTIONS, functions);
        } else {
            Connection2 connection = InterfaceUtils.findController(car);
            if (connection != null) {
                connection.setCarFunctions(car, functions);
            } else {
                applyFunctions(car, functions);
            }
        }
    }

    /**
     * Listeners are called in turn inside the loop's update clause, before the log line and before
     * server clients are told.
     */
    protected void notifyCarAdded(LayoutCar car) {
        TurnoutListener node;
        for (Iterator iterator = getEventQueue().iterator(); iterator.hasNext(); node.onTurnoutSet(this, car)) {
            node = (TurnoutListener)iterator.next();
        }

        LOG.finer("Car added.");
        TrainServer server = getBridge();
        if (server != null && server.hasConnections()) {
            server.getDispatcher().sendAddItem(createBuilder(), car);
        }
    }

    protected void notifyCarRemoved(LayoutCar car) {
        TurnoutListener node;
        for (Iterator iterator = getEventQueue().iterator(); iterator.hasNext(); node.onTurnoutReset(this, car)) {
            node = (TurnoutListener)iterator.next();
        }

        LOG.finer("Car removed.");
        TrainServer server = getBridge();
        if (server != null && server.hasConnections()) {
            server.getDispatcher().sendRemoveItem(createBuilder(), car);
        }
    }

    protected void notifyCarsChanged() {
        TurnoutListener node;
        // Listeners are told only that the set changed; clients then receive the full item list
        // (this manager) rather than a delta.
        for (Iterator iterator = getEventQueue().iterator(); iterator.hasNext(); node.onTurnoutCreated(this)) {
            node = (TurnoutListener)iterator.next();
        }

        LOG.finer("Cars changed.");
        TrainServer server = getBridge();
        if (server != null && server.hasConnections()) {
            server.getDispatcher().sendItems(createBuilder(), this);
        }
    }

    protected void notifyDefinitionChanged(LayoutCar car, LocomotiveProperty property, Object obj) {
        // Unlike the loops above, delivery is handed to EventExecutor as a CarDefinitionNotifier
        // holding the current listener queue.
        EventExecutor.execute(new CarDefinitionNotifier(this, getEventQueue(), car, property, obj));
        LOG.finer("Car definition changed.");
    }

    @Override
    protected void applyProperty(Configurable2 item, Property property, Object obj) {
        // The casts require a LayoutCar and a LocomotiveProperty; anything else throws
        // ClassCastException.
        notifyDefinitionChanged((LayoutCar)item, (LocomotiveProperty)property, obj);
    }

    public void addListener(TurnoutListener listener) {
        super.addListener(listener);
    }

    public void removeListener(TurnoutListener listener) {
        super.removeListener(listener);
    }

    @Override
    protected void replaceItems(Collection entries) {
        // The returned list of rejected cars is dropped.
        addAll(entries);
    }

    @Override
    public boolean add(Configurable2 item) {
        // A full registry rejects at once without calling addCar, so no insert or notification
        // happens.
        return !isFull() && addCar((LayoutCar) item);
    }

    /**
     * replaceCar takes the car out under its name; true when it was the held car.
     */
    @Override
    public boolean remove(Configurable2 item) {
        return replaceCar((LayoutCar) item);
    }

    /**
     * The address control of the given connection; with none, the first one.
     */
    @Override
    public ListedAccessory createAdapter(Connection2 connection) {
        return createDecoder(connection);
    }

    @Override
    public void onTiming(TurntableModel model, double speed, long unit, boolean mandatory) {
        onTiming((LayoutCar) model, speed, unit, mandatory);
    }

    @Override
    public void onOccupancy(TurntableModel model, Movement occupancy) {
        applyState((LayoutCar) model, occupancy);
    }

    @Override
    public void onFunction(TurntableModel model, int function, boolean active) {
        onFunction((LayoutCar) model, function, active);
    }

    @Override
    public void onSpeed(TurntableModel model, float speed) {
        onSpeedSet((LayoutCar) model, speed);
    }

    @Override
    public void onStep(TurntableModel model, int step) {
        onStepSet((LayoutCar) model, step);
    }

    @Override
    public void onFunctionState(TurntableModel model, BitVector state) {
        onProperty((LayoutCar) model, state);
    }
}
