/*
 * Keeps a registry of wagons keyed by name and turns requests on them into client dispatches,
 * controller commands or local state changes. Adding and removing change the registry under the
 * object's lock, then report outside it, first to SectionAdapter listeners and then, when the info
 * server has connections, to its clients. Most set requests go to the client dispatcher when
 * getTrainSettings returns one; otherwise they are sent to the wagon's controller, and only a
 * wagon with no controller gets the change applied locally. The notify and update methods change
 * wagon state and broadcast, some only on a reported change, and the Locomotive overrides at the
 * end cast and delegate to these methods.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerCommand;
import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.command.DecoderStep;
import nl.gallafen.train.command.Release;
import nl.gallafen.train.device.command.SetDecoderStep;
import nl.gallafen.train.command.SetDirection;
import nl.gallafen.train.command.SetFunction;
import nl.gallafen.train.device.command.SetFunctionState;
import nl.gallafen.train.command.VehicleRegisterValue;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public class WagonManager extends NamedItemRegistry implements PointListener {
  private final static Logger logger = Logger.getLogger(WagonManager.class.getName());

  public WagonManager(ContextProvider provider) {
    super(provider);
  }

  @Override
  public final ObjectType getFirst() { return ObjectType.WAGON; }

  @Override
  protected final ItemType getItemType() { return ItemType.WAGON; }

  @Override
  public final void clear() {
    // Removes every item and disposes it (addAll disposes); fireChanged follows so one aggregate
    // change is sent after the removal.
    addAll(takeAll());
    fireChanged();
  }

  /**
   * Listeners and clients hear of the wagon only after a successful insert, and that notification
   * runs outside the synchronized insertWagon; a refused insert fires nothing and returns false.
   */
  public final boolean addWagon(TrainVehicle wagon) {
    boolean added = insertWagon(wagon);
    if (added) {
      onWagonAdded(wagon);
    }
    return added;
  }

  /**
   * Only a wagon that insertItem accepts gets this manager as its handler, so a refused wagon
   * keeps whatever handler it had.
   */
  private synchronized boolean insertWagon(TrainVehicle wagon) {
    boolean inserted = insertItem(wagon);
    if (inserted) {
      wagon.setHandler(this);
    }
    return inserted;
  }

  /**
   * Removal is by name, so a different object with the same name is the one removed, disposed and
   * reported. The result is true only when the removed object is the very one passed in. If no
   * wagon has that name, nothing is disposed or reported.
   */
  public final boolean removeWagon(TrainVehicle wagon) {
    TrainVehicle removed;
    synchronized (this) {
      removed = (TrainVehicle) removeByName(wagon.getName());
    }
    if (removed != null) {
      removed.dispose();
      onWagonRemoved(removed);
    }
    return removed == wagon;
  }

  @Override
  public final ImmutableList<TrainVehicle> filter(Collection wagons) {
    ObjectList<TrainVehicle> rejected = ObjectList.create();
    ImmutableList<TrainVehicle> retained;
    synchronized (this) {
      var existing = takeAll();
      // A wagon that insertWagon refuses is kept in rejected and does not get this manager as its
      // handler.
      wagons.forEach(wagon -> { if (!insertWagon((TrainVehicle) wagon)) rejected.add((TrainVehicle) wagon); });
      retained = intersect(existing);
    }
    fireRejected(rejected);
    addAll(retained);
    fireChanged();
    return rejected.toList();
  }

  @Override
  public final void sort(Comparator comparator) {
    // One change notification follows the reorder, so listeners and clients learn of the new order
    // in a single report.
    sortItems(comparator);
    fireChanged();
  }

  /**
   * Re-sends the change report to listeners and clients without altering the registry.
   */
  public final void refresh() {
    fireChanged();
  }

  @Override
  public TrainVehicle createWagon(String symbol, String name, boolean disabled) {
    return new Wagon(symbol, name, disabled);
  }


  /**
   * Sends a step/direction change request to the client, or dispatches it locally.
   */
  public final void setStepDirection(TrainVehicle wagon, int step, Direction2 direction) {
    // A non-null ClientHandler means the request only goes to the client dispatcher, and no local
    // state is touched here.
    ClientHandler client = getTrainSettings();
    if (client != null) {
      client.getDispatcher().sendVehicleData(wagon, step, direction);

    } else if (!sendCommand(wagon, new DecoderStep(wagon, step, direction))) {
      applyStepDirection(wagon, step, direction);
    }
  }

  public final void setStep(TrainVehicle wagon, int step) {
    ClientHandler client = getTrainSettings();
    if (client != null) {
      client.getDispatcher().sendNamedIntAlt(getItemType(), wagon.getName(), ChangeKind.SET_DECODER_STEP, step);

    } else if (!sendCommand(wagon, new SetDecoderStep(wagon, step))) {
      applyStep(wagon, step);
    }
  }

  public final void setDirection(TrainVehicle wagon, Direction2 direction) {
    ClientHandler client = getTrainSettings();
    if (client != null) {
      client.getDispatcher().sendNamedDirection(getItemType(), wagon.getName(), ChangeKind.SET_DIRECTION, direction);

    } else if (!sendCommand(wagon, new SetDirection(wagon, direction))) {
      applyDirection(wagon, direction);
    }
  }

  /**
   * Without a client or controller, the function falls back to notifyFunction, which sets the flag
   * and broadcasts the value read back from the wagon.
   */
  public final void setFunction(TrainVehicle wagon, int index, boolean set) {
    ClientHandler client = getTrainSettings();
    if (client != null) {
      client.getDispatcher().sendNamedIntFlag(getItemType(), wagon.getName(), ChangeKind.SET_FUNCTION, index, set);

    } else if (!sendCommand(wagon, new SetFunctionState(wagon, index, set))) {
      notifyFunction(wagon, index, set);
    }
  }

  public final void setFunctions(TrainVehicle wagon, BitMask mask) {
    ClientHandler client = getTrainSettings();
    if (client != null) {
      client.getDispatcher().sendNamedRef(getItemType(), wagon.getName(), ChangeKind.SET_FUNCTIONS, mask);

    } else if (!sendCommand(wagon, new SetFunction(wagon, mask))) {
      notifyFunctions(wagon, mask);
    }
  }

  /**
   * Unlike the other requests, release has no local fallback: with no client and no controller on
   * the wagon, nothing happens.
   */
  public final void release(TrainVehicle wagon) {
    ClientHandler client = getTrainSettings();
    if (client != null) {
      client.getDispatcher().sendNamed(getItemType(), wagon.getName(), ChangeKind.RELEASE);

    } else {
      sendCommand(wagon, new Release(wagon));
    }
  }

  /**
   * Forwards a register value request to the client, or executes it on the
   * controller if that controller handles vehicles.
   */
  public final void applyCv(TrainVehicle wagon, Controller source, Identifier local, Register action, CvAction cvAction) {
    ClientHandler client = getTrainSettings();
    if (client != null) {
      client.getDispatcher().sendConfiguration(getItemType(), wagon.getName(), source, local, action, cvAction);

    } else if (source.supports(ControlType.VEHICLES)) {
      source.execute(new VehicleRegisterValue(wagon, local, action, cvAction));
    }
  }


  /**
   * Sends the wagon to the client, or attaches it to the root locally.
   */
  @Override
  public final void onPointSwitched(TrainVehicle wagon) {
    ClientHandler client = getTrainSettings();
    if (client != null) {
      client.getDispatcher().sendSetTrain(getItemType(), wagon);
    } else {
      LocoUtils.trainFor(wagon, getControllerState().getTrainRegistry());
    }
  }

  /**
   * Updates step/direction state and notifies client.
   */
  public final void updateStepDirection(TrainVehicle wagon, int step, Direction2 direction) {
    // Both setters run before their results are combined, so the direction is updated even when
    // the step changed. Writing them inline with || would skip updateDirection whenever the step
    // changed.
    boolean stepChanged = wagon.setDecoderStep(step);
    boolean directionChanged = wagon.updateDirection(direction);
    // Clients are told only when at least one value changed. For example, step 5 sent again with
    // the same direction sends nothing.
    if (stepChanged || directionChanged) {
      InfoServer server = getCarSettings();
      if (server != null && server.hasConnections()) {
        server.getDispatcher().sendVehicleData(wagon, step, direction);
      }
    }
  }

  /**
   * Updates step/direction state.
   */
  public final void applyStepDirection(TrainVehicle wagon, int step, Direction2 direction) {
    wagon.setDecoderStep(step);
    wagon.updateDirection(direction);
    InfoServer server = getCarSettings();
    if (server != null && server.hasConnections()) {
      server.getDispatcher().sendVehicleData(wagon, step, direction);
    }
  }

  public final void setRange(TrainVehicle wagon, int mask1, int mask2) {
    // The broadcast happens only when wagon.isInRange returns true for the two masks, and the
    // masks are sent unchanged as the decoder interface.
    if (wagon.isInRange(mask1, mask2)) {
      InfoServer server = getCarSettings();
      if (server != null && server.hasConnections()) {
        server.getDispatcher().sendDecoderInterface(wagon, mask1, mask2);
      }
    }
  }

  public final void notifyStep(TrainVehicle wagon, int step) {
    // STEP_CHANGED goes out only when setDecoderStep reports a change, so repeating the current
    // step sends nothing.
    if (wagon.setDecoderStep(step)) {
      InfoServer server = getCarSettings();
      if (server != null && server.hasConnections()) {
        server.getDispatcher().sendNamedIntAlt(getItemType(), wagon.getName(), ChangeKind.STEP_CHANGED, step);
      }
    }
  }

  /**
   * Updates step state and notifies client.
   */
  public final void applyStep(TrainVehicle wagon, int step) {
    // Unlike notifyStep, the result of setDecoderStep is ignored and the step is broadcast
    // regardless.
    wagon.setDecoderStep(step);
    InfoServer server = getCarSettings();
    if (server != null && server.hasConnections()) {
      server.getDispatcher().sendNamedIntAlt(getItemType(), wagon.getName(), ChangeKind.STEP_CHANGED, step);
    }
  }

  public final void notifyDirection(TrainVehicle wagon, Direction2 direction) {
    // The same change gate as notifyStep, applied to direction; applyDirection below is the
    // unconditional form.
    if (wagon.updateDirection(direction)) {
      InfoServer server = getCarSettings();
      if (server != null && server.hasConnections()) {
        server.getDispatcher().sendNamedDirection(getItemType(), wagon.getName(), ChangeKind.DIRECTION_CHANGED, direction);
      }
    }
  }

  public final void applyDirection(TrainVehicle wagon, Direction2 direction) {
    wagon.updateDirection(direction);
    InfoServer server = getCarSettings();
    if (server != null && server.hasConnections()) {
      server.getDispatcher().sendNamedDirection(getItemType(), wagon.getName(), ChangeKind.DIRECTION_CHANGED, direction);
    }
  }

  /**
   * Sets state of specified function, then notifies connected clients.
   */
  public final void notifyFunction(TrainVehicle wagon, int index, boolean set) {
    wagon.setFunctionFlag(index, set);
    InfoServer server = getCarSettings();
    if (server != null && server.hasConnections()) {
      BitMask mask = wagon.getFunctionGroup();
      // The flag sent is read back from the wagon's function group rather than taken from set, so
      // clients get the value the wagon holds after setFunctionFlag.
      server.getDispatcher().sendNamedIntFlag(getItemType(), wagon.getName(), ChangeKind.FUNCTION_CHANGED, index, mask.get(index));
    }
  }

  /**
   * Sets function flags, then notifies connected clients.
   */
  public final void notifyFunctions(TrainVehicle wagon, BitMask mask) {
    // The boolean result of isFunctionGroup is not used, and the mask passed in, not one read back
    // from the wagon, is what clients receive.
    wagon.isFunctionGroup(mask);
    InfoServer server = getCarSettings();
    if (server != null && server.hasConnections()) {
      server.getDispatcher().sendNamedRef(getItemType(), wagon.getName(), ChangeKind.FUNCTIONS_CHANGED, mask);
    }
  }


// callbacks:

  /**
   * Called back when a wagon is added.
   */
  protected final void onWagonAdded(TrainVehicle wagon) {
    // Listeners are told first, through onSectionOpen, and connected clients then get the object
    // add.
    forEachListener((Consumer<SectionAdapter>) s -> s.onSectionOpen(this, wagon));
    logger.finer("Wagon added.");
    InfoServer server = getCarSettings();
    if (server != null && server.hasConnections()) {
      server.getDispatcher().sendObjectAdd(getItemType(), (ResourceItem) wagon);
    }
  }

  /**
   * Called back when a wagon is removed.
   */
  protected final void onWagonRemoved(TrainVehicle wagon) {
    // Removal reaches listeners through onSectionAttach before clients get the object remove.
    forEachListener((Consumer<SectionAdapter>) s -> s.onSectionAttach(this, wagon));
    logger.finer("Wagon removed.");
    InfoServer server = getCarSettings();
    if (server != null && server.hasConnections()) {
      server.getDispatcher().sendObjectRemove(getItemType(), wagon);
    }
  }

  protected final void fireChanged() {
    forEachListener((Consumer<SectionAdapter>) s -> s.onSection(this));
    logger.finer("Wagons changed.");
    InfoServer server = getCarSettings();
    if (server != null && server.hasConnections()) {
      // This manager itself is passed to sendSelection, so a change report carries the registry
      // rather than a single wagon.
      server.getDispatcher().sendSelection(getItemType(), this);
    }
  }

  @Override
  protected void setAttribute(Configurable item, StateFlags property, Object value) {
    // The casts assume a WagonProperty and a TrainVehicle; any other type throws
    // ClassCastException.
    WagonProperty flag = (WagonProperty) property;
    onDefinitionChanged((TrainVehicle) item, flag, value);
  }

  /**
   * Called back when a wagon detail changes.
   */
  protected final void onDefinitionChanged(TrainVehicle wagon, WagonProperty property, Object value) {
    // Unlike the other callbacks here, listeners are called through forEachListenerAsync, and
    // nothing is sent to server clients.
    forEachListenerAsync((Consumer<SectionAdapter>) s -> s.onSectionDetail(this, wagon, property, value));
    logger.finer("Wagon definition changed.");
  }

  /**
   * Notifies listeners and clients of a range change, then updates the wagons
   * after the given position.
   */
  @Override
  public final void setRoute(Controller source, int thisBoard, int path, int roads) {
    forEachListener((Consumer<SectionAdapter>) s -> s.onSectionRange(source, thisBoard, path, roads));
    InfoServer server = getCarSettings();
    if (server != null && server.hasConnections()) {
      server.getDispatcher().sendConfigured(getItemType(), source, thisBoard, path, roads);
    }

    // A board of 0 or below only notifies listeners and clients; no wagon is updated.
    if (thisBoard > 0) {
      VehicleMonitor mon = source.getBlocks();
      // The board position is made relative to the monitor's offset before selecting the cell; for
      // example board 5 with offset 2 gives the items of cell 3.
      var wagons = mon.getItems(thisBoard - mon.getOffset());
      wagons.forEach(wg -> {
        // Items that are not TrainVehicle are skipped, and isInRange is called on each vehicle
        // only for its effect, with its result discarded.
        if (wg instanceof TrainVehicle veh) {
          veh.isInRange(path, roads);
        }
      });
    }
  }

  @Override
  public final String toString() {
    return "Wagons";
  }

  @Override
  public boolean add(ResourceItem item) {
    // On a client the new item goes to the server, which adds it and sends it back.
    return isReady() ? addItem((Configurable) item) : addWagon((TrainVehicle) item);
  }

  /**
   * A wagon the server sends to a client is added as on the server, so the client's windows hear of it.
   */
  @Override
  public void insert(ResourceItem item) {
    addWagon((TrainVehicle) item);
  }

  @Override
  public boolean remove(ResourceItem item) {
    // sendRemoval is tried first. Only when it returns false does removeWagon run, and its result,
    // true only for the exact object, becomes the result.
    return sendRemoval((Configurable) item) || removeWagon((TrainVehicle) item);
  }

  /**
   * The Locomotive overrides below cast to TrainVehicle and delegate; each cast throws
   * ClassCastException for another type. resetDirection, resetSpeed and setAspectOverride reach
   * methods that broadcast only on change. setTarget, setFlag, setDirection, setSpeed and
   * setAspect set state and broadcast whenever clients are connected. The rest go to request
   * methods that route to the client, the controller or a local fallback.
   */
  @Override
  public void resetDirection(Locomotive loco, Direction2 direction) {
    notifyDirection((TrainVehicle) loco, direction);
  }

  @Override
  public void resetSpeed(Locomotive loco, int speed) {
    notifyStep((TrainVehicle) loco, speed);
  }

  @Override
  public void setAspectOverride(Locomotive loco, int step, Direction2 direction) {
    updateStepDirection((TrainVehicle) loco, step, direction);
  }

  @Override
  public void setTarget(Locomotive loco, BitMask mask) {
    notifyFunctions((TrainVehicle) loco, mask);
  }

  @Override
  public void setFlag(Locomotive loco, int index, boolean set) {
    notifyFunction((TrainVehicle) loco, index, set);
  }

  @Override
  public void setDirection(Locomotive loco, Direction2 direction) {
    applyDirection((TrainVehicle) loco, direction);
  }

  @Override
  public void setSpeed(Locomotive loco, int speed) {
    applyStep((TrainVehicle) loco, speed);
  }

  @Override
  public void setAspect(Locomotive loco, int step, Direction2 direction) {
    applyStepDirection((TrainVehicle) loco, step, direction);
  }

  @Override
  public void process(Locomotive loco, Controller source, Identifier local, Register action, CvAction cvAction) {
    applyCv((TrainVehicle) loco, source, local, action, cvAction);
  }

  @Override
  public void reset(Locomotive loco) {
    release((TrainVehicle) loco);
  }

  @Override
  public void setGroupMask(Locomotive loco, BitMask mask) {
    setFunctions((TrainVehicle) loco, mask);
  }

  @Override
  public void setFunctionFlag(Locomotive loco, int index, boolean set) {
    setFunction((TrainVehicle) loco, index, set);
  }

  @Override
  public void setDirectionOf(Locomotive loco, Direction2 direction) {
    setDirection((TrainVehicle) loco, direction);
  }

  @Override
  public void setSpeedStep(Locomotive loco, int step) {
    setStep((TrainVehicle) loco, step);
  }

  @Override
  public void setDirectionAt(Locomotive loco, int step, Direction2 direction) {
    setStepDirection((TrainVehicle) loco, step, direction);
  }

  @Override
  public void setRange(Locomotive loco, int index1, int index2) {
    setRange((TrainVehicle) loco, index1, index2);
  }

  /**
   * Rejected wagons are reported as removed, as a rejected add is.
   */
  private void fireRejected(ObjectList<TrainVehicle> rejected) {
    rejected.forEach(wagon -> onWagonRemoved(wagon));
  }

  /**
   * Hands the command to the wagon's interface.
   *
   * @return False when the wagon has no interface.
   */
  private static boolean sendCommand(TrainVehicle wagon, ControllerCommand command) {
    Controller controller = wagon.getTrain();
    if (controller == null) {
      return false;
    }
    // Returning true means a controller was found and given the command, and callers then skip
    // their local fallback.
    controller.send(command);
    return true;
  }
}
