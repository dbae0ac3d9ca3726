package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.ElementListener;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.model.TrainUtils;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.decode.EventType;
import nl.gallafen.train.decode.ObjectClass;

/**
 * Keeps the accessory modules found on the accessory connections, plus per-type lists of
 * accessories built lazily and dropped when an accessory of that type changes.
 */
public class AccessoryModule extends ItemRegistry<ElementListener> implements RouteListener2 {
  private static final int INITIAL_CAPACITY = 256;

  private static Logger LOG = Logger.getLogger(AccessoryModule.class.getName());
  
  private final nl.gallafen.common.SimpleList accessories;
  private ImmutableList turnouts;
  private ImmutableList signals;
  private ImmutableList relays;
  private ImmutableList decouplers;
  private ImmutableList turntables;
  private ImmutableList transferTables;
  
  private final TrainRegistryListener listener;
  
  /**
   * Clears only the cached list of the accessory's own type; the next call to that type's getter
   * rebuilds it from getAll().
   */
  protected final void invalidateCache(final Signal acc) {
    super.invalidateCache(acc);
    
    // A null accessory or an unknown type clears every per-type list, so the next getter of each
    // type rebuilds it.
    switch (acc != null ? acc.getAspect() : ItemType.UNKNOWN) {
    case TURNOUT:
      turnouts = null;
      break;
    case SIGNAL:
      signals = null;
      break;
    case RELAY:
      relays = null;
      break;
    case DECOUPLER:
      decouplers = null;
      break;
    case TURNTABLE:
      turntables = null;
      break;
    case TRANSFER_TABLE:
      transferTables = null;
      break;
    default:
      turnouts = null;
      signals = null;
      relays = null;
      decouplers = null;
      turntables = null;
      transferTables = null;
      break;
    }
  }

  /**
   * Creates a new accessory module.
   * @param view the train view.
   */
  protected AccessoryModule(final TrainView view) {
    super(view, INITIAL_CAPACITY);
    
    final TrainRegistry controller = ((Controller) getLayout()).getSignals();
    accessories = nl.gallafen.common.SimpleList.create();
    listener = new AccessoryModuleListener(this);
    controller.addListener(listener);
  }

  /**
   * Rebuilds the module list from the registry's accessory connections, giving each new module the
   * current accessories. Listeners are told after the lock is released.
   */
  protected void loadAccessories(final TrainRegistry controller) {
    final List conns = controller.listOf(ControlType.ACCESSORIES);
    final ImmutableList all = getAll();
    
    final List oldModules;

    synchronized (this) {
      oldModules = getItems();
      accessories.clear();

      for (@SuppressWarnings("unchecked") final Iterator i = conns.iterator(); i.hasNext();) {
        final Slot ref = (Slot) i.next();

        // A connection that already has a module is skipped, so a connection listed twice yields
        // only one module.
        if (findByAccessory(ref) == null) {
          final AccessoryModuleManager m = new AccessoryModuleManager(this, ref);

          accessories.add(m);
          m.refresh(all);
        }
      }
    }

    for (final Iterator i = oldModules.iterator(); i.hasNext();) {
      final AccessoryModuleManager item = (AccessoryModuleManager) i.next();

      item.dispose();
    }

    fireControlsChanged();
  }
  
  @Override
  protected ObjectClass createBuilder() {
    return ObjectClass.ACCESSORY;
  }

  public synchronized AccessoryModuleManager getItemFor(final Connection2 ctrl) {
    if (ctrl == null) {
      // A null connection maps to the first module, or null when there are no modules.
      return accessories.isEmpty() ? null : (AccessoryModuleManager) accessories.get(0);
    } else {
      // Find the accessory module matching the source.
      for (final Iterator i = accessories.iterator(); i.hasNext();) {
        final AccessoryModuleManager item = (AccessoryModuleManager) i.next();

        // Matches by identity of the connection, not by equals.
        if (item.getSlot().getInterface() == ctrl) {
          return item;
        }
      }
    }
    
    // No matching source found.
    return null;
  }

  /**
   * Returns the accessory module that takes care of the specified accessory.
   * @param acc the accessory.
   * @return the accessory module, or <code>null</code> if it is not found.
   */
  public AccessoryModuleManager findAccessoryOf(final Signal acc) {
    return getItemFor(acc.getConnection());
  }

  public synchronized AccessoryModuleManager findByAccessory(final Slot ref) {
    if (ref == null) {
      // A null reference maps to the first module, the same way a null connection does in
      // getItemFor.
      return accessories.isEmpty() ? null : (AccessoryModuleManager) accessories.get(0);
    } else {
      // Find the accessory module matching the source.
      for (final Iterator i = accessories.iterator(); i.hasNext();) {
        final AccessoryModuleManager item = (AccessoryModuleManager) i.next();

        if (item.getSlot() == ref) {
          return item;
        }
      }
    }

    // No matching item found.
    return null;
  }

  public synchronized ImmutableList getItems() {
    return ImmutableList.copyOf(accessories);
  }

  /**
   * The capacity only sizes the buffer, capped by the total count; a larger result still grows.
   * For example, 5 accessories and a cap of 20 give a buffer of 5.
   */
  private ImmutableList filterByType(final ItemType type, final int capacity) {
    final List l = getAll();
    final nl.gallafen.common.SimpleList filtered = nl.gallafen.common.SimpleList.create(Math.min(l.size(), capacity));
    
    for (final Iterator i = l.iterator(); i.hasNext();) {
      final Signal acc = (Signal) i.next();
      
      if (acc.getAspect() == type) {
        filtered.add(acc);
      }
    }
    
    return ImmutableList.copyOf(filtered);
  }

  public synchronized List getTurnouts() {
    if (turnouts == null) {
      turnouts = filterByType(ItemType.TURNOUT, 20);
    }
    
    return turnouts;
  }

  public synchronized List getSignals() {
    if (signals == null) {
      signals = filterByType(ItemType.SIGNAL, 20);
    }
    
    return signals;
  }

  public synchronized List getDecouplers() {
    if (decouplers == null) {
      decouplers = filterByType(ItemType.DECOUPLER, 10);
    }
    
    return decouplers;
  }

  public synchronized List getRelays() {
    if (relays == null) {
      relays = filterByType(ItemType.RELAY, 10);
    }
    
    return relays;
  }

  public synchronized List getTurntables() {
    if (turntables == null) {
      turntables = filterByType(ItemType.TURNTABLE, 2);
    }
    
    return turntables;
  }

  public synchronized List getTransferTables() {
    if (transferTables == null) {
      transferTables = filterByType(ItemType.TRANSFER_TABLE, 2);
    }
    
    return transferTables;
  }

  /**
   * Takes snapshots under the lock, then disposes the modules and the old accessories outside it,
   * so listener and dispose calls never run while holding this lock.
   */
  public void clear() {
    List l;
    ImmutableList old;
    
    synchronized (this) {
      old = getAll();
      clearItems();
      l = getItems();
    }

    for (final Iterator i = l.iterator(); i.hasNext();) {
      final AccessoryModuleManager item = (AccessoryModuleManager) i.next();

      item.dispose();
    }

    disposeItems(old);

    fireAccessoriesChanged();
  }

  public boolean addAccessory(final Signal acc) {
    boolean added = false;
    AccessoryModuleManager ctrl = null;
    
    // The module is looked up inside the lock, so it belongs to the same moment the item was
    // added.
    synchronized (this) {
      if (addItem(acc)) {
        acc.setController(this);
        added = true;
        
        ctrl = findAccessoryOf(acc);
      }
    }
    
    if (added) {
      // Attach the block.
      if (ctrl != null) ctrl.refreshBlock(acc);

      onAccessoryAdded(acc);
    } else {
      // An accessory that could not be added, for example a duplicate, is only reset; it was never
      // in the registry, so no removal is reported.
      acc.reset();
    }
    
    return added;
  }
  
  public boolean removeAccessory(final Signal acc) {
    Signal removed = null;
    AccessoryModuleManager ctrl = null;

    synchronized (this) {
      // Removal is by name, so another instance with the same name may be the one removed; the
      // return value is true only when that instance is the one passed in.
      removed = (Signal) removeItem(acc.getName2());
      
      if (removed != null) {
        ctrl = findAccessoryOf(acc);
      }
    }
    
    if (removed != null) {
      if (ctrl != null) {
        ctrl.attachBlock(removed);
      }

      onAccessoryRemoved(removed);
    }
    
    return removed == acc;
  }
  
  /**
   * Swaps the whole set in one locked step. Accessories that are refused are collected and
   * returned. Accessories that were there before but are missing now are disposed after the lock
   * is released.
   */
  public ImmutableList replaceAll(final Collection accessories) {
    List removed = null;
    List disposed;
    ImmutableList old;
    ImmutableList all;
    List l;
    
    synchronized (this) {
      old = getAll();
      
      // Unregister all items.
      for (final Iterator i = getItemList().iterator(); i.hasNext();) {
        final Signal acc = (Signal) i.next();
        
        // Every old item is detached first, so none keeps this module as its controller after the
        // swap.
        acc.setController((RouteListener2) null);
      }
      
      clearItems();
      
      for (final Iterator i = accessories.iterator(); i.hasNext();) {
        final Signal acc = (Signal) i.next();
        
        if (addItem(acc)) {
          acc.setController(this);
        } else {
          if (removed == null) removed = ListFactory.create();
          
          removed.add(acc);
        }
      }
      
      disposed = filterNew(old);
      all = getAll();
      
      l = getItems();
    }
    
    for (final Iterator i = l.iterator(); i.hasNext();) {
      final AccessoryModuleManager item = (AccessoryModuleManager) i.next();
      
      // Modules are refreshed with the complete new list, outside the lock.
      item.refresh(all);
    }
    
    disposeItems(removed);
    disposeItems(disposed);
    
    fireAccessoriesChanged();

    // The refused accessories are returned; removed stays null when nothing was refused.
    return ImmutableList.copyOfList(removed);
  }
  
  private void detachAccessory(final Signal acc) {
    final AccessoryModuleManager ctrl = findAccessoryOf(acc);
    
    if (ctrl != null) {
      ctrl.unregisterBlock(acc);
    }
  }

  public void sort(final Comparator cmp) {
    sortItems(cmp);
    
    fireAccessoriesChanged();
  }

  public final void notifyChanged() {
    fireAccessoriesChanged();
  }

  /**
   * Places an accessory in the aspect specified
   * @param acc the accessory.
   * @param state the aspect.
   */
  public void setItemState(final Signal acc, final State state) {
    acc.releaseState(state);

    // Tell the listeners the accessory was changed. 
    final TrainServer bridge = getBridge();

    if (bridge != null && bridge.hasConnections()) {
      bridge.getDispatcher().sendAccessory(acc, EventType.STATE_CHANGING, state);
    }
  }

  public void setItemStateWithOutput(final Signal acc, final State target, final int delay) {
    final Scheduler tasks;
    
    // With a positive delay and a scheduler, the target state is shown now and cleared when the
    // task runs. Otherwise the state is cleared at once.
    if (delay > 0 && (tasks = getConfig()) != null) {
      // Make sure the state is shown during the delay.
      if (acc.getTargetState() != target) setItemState(acc, target);
      // Create a task and schedule it.
      tasks.schedule(new StateChangeTask(this, acc, target), delay);
    } else {
      // Clear the state.
      clearItemState(acc, target);
    }
  }

  /**
   * Informs the rest of the world it's not in the specified aspect anymore.
   * @param acc the accessory.
   * @param state the aspect.
   */
  public void clearItemState(final Signal acc, final State state) {
    // Only react when the accessory is actually in mentioned state.
    if (acc.isState(state)) {
      final AccessoryModuleManager ctrl = findAccessoryOf(acc);

      if (ctrl != null) ctrl.onStateChanged(acc);

      // Tell the listeners the accessory was changed. 
      final TrainServer bridge = getBridge();

      if (bridge != null && bridge.hasConnections()) {
        bridge.getDispatcher().sendAccessory(acc, EventType.STATE_CHANGED, state);
      }
    }
  }

  public boolean isValidChange(final Signal acc, final ReservationState2 current, final ReservationState2 next) {
    if (acc.canPass(current, next)) {
      final TrainServer server = getBridge();

      // Notify other parties.
      if (server != null && server.hasConnections()) {
        // The change is announced as the current state's code, and only after canPass allowed it.
        server.getDispatcher().dispatchChange(createBuilder(), acc.getName2(), EventType.RESERVATION_CHANGED, current.getCode());
      }

      return true;
    } else {
      return false;
    }
  }

  @Override
  public Signal createItem(final Address addr, final AccessoryType proto, final Slot ref) {
    return new KeyAccessory(this, addr, proto, ref);
  }

  @Override
  public TurnoutModel addTurnout(final String name, final String descr, final TurnoutState state, final TurnoutShape type) {
    return new TurnoutItem(name, descr, state, type);
  }

  @Override
  public SpeedControl addSignal(final String name, final String descr, final SignalRules rules, final SymbolKind type) {
    return new Signal2(name, descr, rules, type);
  }

  @Override
  public LayoutItem addDecoupler(final String name, final String descr) {
    return new DecouplerFunction(name, descr);
  }

  @Override
  public TrackSection addRelay(final String name, final String descr, final SignalState state, final RelayType type) {
    return new Relay(name, descr, state, type);
  }

  @Override
  public TurntableDevice addTurntable(final String name, final String descr, final TurntablePosition state, final TurntableDecoder type) {
    return new TurntableItem(name, descr, type, state);
  }

  @Override
  public NodeState addTransferTable(final String name, final String descr, final StepState type) {
    return new TransferTableItem(name, descr, type);
  }

  public void onSignal(final RouteChain r, final Signal acc) {
    final AccessoryModuleManager ctrl = findAccessoryOf(acc);
    
    if (ctrl != null) {
      ctrl.onItemMoved(r, acc);
    }
  }
  
  /**
   * Moves the accessory's block from the module of the old connection to the module of its current
   * connection; nothing happens when both give the same module.
   */
  public void onEvent(final Slot ref, final Signal acc) {
    final AccessoryModuleManager oldCtrl = findByAccessory(ref);
    final AccessoryModuleManager newCtrl = getItemFor(acc.getConnection());
    
    // Return if the control didn't change. 
    if (oldCtrl == newCtrl) return;
    
    if (oldCtrl != null) {
      oldCtrl.attachBlock(acc);
    }
    
    if (newCtrl != null) {
      newCtrl.refreshBlock(acc);
    }
  }

  /**
   * Requests that the given accessory is positioned to the indicated aspect.
   * @param acc the accessory.
   * @param state the wished aspect.
   */
  public void onPosition(final Signal acc, final State state, final int delay) {
    final ClientConnection client = getSession();

    // Either send the request to the bridge or the configured controller.
    if (client != null) {
      // Send the event to the client
      client.getDispatcher().sendAccessorySetState(acc, state, delay);
    } else {
      final Connection2 src = acc.getConnection();

      // Send the event to the controller, if available.
      if (src != null) {
        // A delay of -1 means no output pulse. Any other delay goes through the delayed variant.
        if (delay == -1) {
          src.setAccessory(acc, state);
        } else {
          src.setAccessoryWithDelay(acc, state, delay);
        }
      } else {
        // Toggle the output on, and off again.
        setItemState(acc, state);
    
        // Without a controller the output is switched on and then cleared again at once, unless
        // the delay is 0.
        if (delay != 0) {
          clearItemState(acc, state);
        }
      }
    }
  }

  /**
   * A state reached without a request, such as one read from feedback, is taken without output.
   * @param acc the accessory.
   * @param state the aspect.
   */
  public void onPositionChange(final Signal acc, final State state) {
    setItemStateNoOutput(acc, state);
  }

  /**
   * Toggles the output off .
   * @param acc the accessory.
   * @param state the aspect.
   */
  public void setItemStateNoOutput(final Signal acc, final State state) {
    final ClientConnection client = getSession();

    // Either send the request to the bridge or the configured controller.
    if (client != null) {
      // Send the event to the client
      client.getDispatcher().sendAccessoryReset(acc, state);
    } else {
      final Connection2 src = acc.getConnection();

      // Send the event to the controller, if available.
      if (src != null) {
        src.releaseAccessory(acc, state);
      } else {
        // Invoke the function on the bean.
        clearItemState(acc, state);
      }
    }
  }

  /**
   * Tries to set the indicated reservation state.
   * @param acc the item.
   * @param curr the current reservation state.
   * @param next the next reservation state.
   * @return true if the change is possible.
   */
  public boolean canChange(final Signal acc, final ReservationState2 curr, final ReservationState2 next) {
    final ClientConnection client = getSession();

    // Either send the request to the bridge or the configured controller.
    if (client != null) {
      // Send the event to the client
      client.getDispatcher().sendAccessoryReservation(acc, curr);
      // With a client session the request is only forwarded, and it always counts as possible.
      return true;
    } else {
      final Connection2 src = acc.getConnection();

      // Send the event to the controller, if available.
      if (src != null) {
        src.reserveAccessory(acc, curr);
      }

      return isValidChange(acc, curr, next);
    }
  }

  protected void onAccessoryAdded(final Signal acc) {
    // Inform bean listeners.
    for (final Iterator i = getEventQueue().iterator(); i.hasNext();) {
      final ElementListener ell = (ElementListener) i.next();

      ell.onEntered(this, acc);
    }

    // Log the change.
    LOG.finer("Accessory added.");

    // Tell the listeners the accessory was added. 
    final TrainServer bridge = getBridge();
    if (bridge != null && bridge.hasConnections()) {
      bridge.getDispatcher().sendAddItem(createBuilder(), acc);
    }

    // Register the accessory at its controller, if supported.
    if (getSession() == null) {
      final Connection2 src = acc.getConnection();
      
      if (src != null && src.isSupported(ControlType.ACCESSORIES)) {
        src.activateAccessory(acc);
      }
    }
  }

  protected void onAccessoryRemoved(final Signal acc) {
    // Make sure the accessory is reset.
    acc.reset();
    
    // Inform bean listeners.
    for (final Iterator i = getEventQueue().iterator(); i.hasNext();) {
      final ElementListener ell = (ElementListener) i.next();

      ell.onLeft(this, acc);
    }

    // Log the change.
    LOG.finer("Accessory removed.");

    // Tell the listeners the accessory was removed. 
    final TrainServer bridge = getBridge();
    if (bridge != null && bridge.hasConnections()) {
      bridge.getDispatcher().sendRemoveItem(createBuilder(), acc);
    }
  }

  protected void fireAccessoriesChanged() {
    // Inform bean listeners.
    for (final Iterator i = getEventQueue().iterator(); i.hasNext();) {
      final ElementListener ell = (ElementListener) i.next();

      ell.onCreated(this);
    }

    // Log the change.
    LOG.finer("Accessories changed.");

    // Tell the listeners the accessories changed. 
    final TrainServer bridge = getBridge();
    if (bridge != null && bridge.hasConnections()) {
      bridge.getDispatcher().sendItems(createBuilder(), this);
    }
  }

  protected void fireControlsChanged() {
    // Inform bean listeners.
    for (final Iterator i = getEventQueue().iterator(); i.hasNext();) {
      final ElementListener ell = (ElementListener) i.next();

      ell.onRemoved(this);
    }

    // Log the change.
    LOG.finer("Module controls changed.");
  }

  protected void fireDefinitionChanged(final Signal item, final ObjectProperty prop, final Object oldValue) {
    // Iterate the event listeners and notify them.
    EventExecutor.executeIfNotEmpty(new AccessoryDefinitionNotifier(this, getEventQueue(), item, prop, oldValue));

    // Log the change.
    LOG.finer("Accessory definition changed.");
  }

  @Override
  protected void applyProperty(final Configurable2 item, final Property prop, final Object oldValue) {
    fireDefinitionChanged((Signal) item, (ObjectProperty) prop, oldValue);
  }

  @Override
  protected void invalidateCache(final Configurable2 item) {
    invalidateCache((Signal) item);
  }

  @Override
  public boolean removeAccessory(final Described2 acc) {
    return removeAccessory((Signal) acc);
  }
  
  @Override
  public boolean addAccessory(final Described2 acc) {
    return addAccessory((Signal) acc);
  }

  @Override
  public void addObserver(final ElementListener l) {
    super.addListener(l);
  }

  @Override
  public void removeObserver(final ElementListener o) {
    super.removeListener(o);
  }

  /**
   * The licence counts the accessories a layout may hold.
   */
  @Override
  protected int getLimit(Central central) {
    return central.getAccessoryCount();
  }

  @Override
  protected void replaceItems(Collection entries) {
    replaceAll(entries);
  }

  @Override
  public boolean add(Configurable2 item) {
    return !isFull() && addAccessory((Described2) item);
  }

  @Override
  public boolean remove(Configurable2 item) {
    return removeAccessory((Described2) item);
  }
}
