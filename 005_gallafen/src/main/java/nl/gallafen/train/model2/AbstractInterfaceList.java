/*
 * Keeps the list of hardware interfaces and attaches and starts each one when it is inserted.
 * Changes become listener events and, while an observer hub is active, broadcasts to observers.
 * Requests aimed at hardware first check for a remote controller: if one exists the request goes
 * out over its connection, otherwise the interface is driven directly. Status, values, details and
 * commands reported back are applied to the interface, and forwarding depends on the interface's
 * update method reporting a change. List mutations run under the list's monitor, and events fire
 * after the lock is released.
 */
package nl.gallafen.train.model2;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.serial.errors.PortBusyException;
import nl.gallafen.communication.serial.errors.PortMissingException;
import nl.gallafen.train.hardware.ConnectableInterface;
import nl.gallafen.train.hardware.HardwareInterface;
import nl.gallafen.train.hardware.InterfaceAttribute;
import nl.gallafen.train.hardware.InterfaceStatus;
import nl.gallafen.train.hardware.messages.CommandStateMessage;
import nl.gallafen.train.hardware.messages.InterfaceCommand;
import nl.gallafen.train.listeners.InterfaceListener;
import nl.gallafen.train.messaging.Message;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.AttributedItem;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Command;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Device;
import nl.gallafen.train.model.Feature;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.sync.ItemCategory;
import nl.gallafen.train.model.sync.MessageType;
import nl.gallafen.util.DetailValue;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ItemListBuilder;

/**
 * Thread-safe list of interfaces.
 *
 */
public abstract class AbstractInterfaceList extends AbstractItemList 
  implements InterfaceList {
  private static final Logger LOGGER = Logger.getLogger(AbstractInterfaceList.class.getName());

  public AbstractInterfaceList(Timebase timebase) {
    super(timebase);
  }

  @Override
  public final ItemKind getKind() {
    return ItemKind.INTERFACE;
  }
  
  @Override
  protected final ItemCategory getCategory() {
    return ItemCategory.INTERFACE;
  }
  
  @Override
  public final void refresh() {
    // Dispatches the current items to listeners and then fires a list change, so a refresh reaches
    // listeners and observers even when nothing changed.
    notifyListeners(getItems());
    fireChanged();
  }
  
  public final boolean addInterface(final HardwareInterface intf) {
    boolean added;
    
    // Inserting and attaching happen together under the lock, so no other synchronized call sees
    // the interface inserted but not yet attached.
    synchronized (this) {
      added = insert(intf);
      if (added) {
        attachInterface(intf);
      }
    }

    // Events fire outside the lock. When insert refuses the interface, fireRemoved runs instead,
    // and it detaches the interface that was passed in.
    if (added) {
      fireAdded(intf);
    } else {
      fireRemoved(intf);
    }
    return added;
  }
  
  public final boolean removeInterface(HardwareInterface intf) {
    HardwareInterface removed;
    
    synchronized (this) {
      // Removal matches by name, so a different instance with the same name is removed as well.
      removed = (HardwareInterface)removeByName(intf.getName());
    }

    if (removed != null) {
      // fireRemoved detaches it, so listeners hear of the very one removed.
      fireRemoved(removed);
    }
    // The result is true only when the removed instance is the one passed in. A same-named other
    // instance is still removed and reported, but the result is false.
    return removed == intf;
  }
  
  @Override
  public final ImmutableList processInterfaces(Collection intfs) {
    ItemListBuilder added = ItemListBuilder.create();
  
    ImmutableList itemList;
    synchronized (this) {
      // Snapshot of the items before the batch, handed to diff once every interface has been
      // tried.
      final ImmutableList removed = getItems();
      
    	intfs.forEach(object -> {
        final HardwareInterface intf = (HardwareInterface)object;
        // New interfaces are attached and started at once. Those that insert rejects are
        // collected, merged after the lock is released and returned to the caller.
        if (insert(intf)) {
          attachInterface(intf);
        } else {
          added.add(intf);
        }
    	});
    
      itemList = diff(removed);
    }

    merge(added);
    
    // Listeners get the diff result and a list change, both after the lock is released.
    notifyListeners(itemList);
    fireChanged();
    
    return added.build();
  }
  
  private void attachInterface(HardwareInterface intf) {
    intf.attach(this);
    intf.start();
  }
  
  @Override
  public final void sortInterfaces(Comparator comparator) {
    sort(comparator);
    fireChanged();
  }
  
  @Override
  public final boolean removeMatching(Predicate filter) {
    // Delegates straight to the underlying list, and no removal events fire here.
    return getList().removeMatching(filter);
  }
  
  @Override
  public final Decoder findVehicle(int vehicleAddress) {
    // Scans the interfaces in list order and returns the first decoder at this address that is on,
    // looking only at interfaces that support VEHICLES. Returns null when none match.
    final Iterator all = getList().iterator();
    while (all.hasNext()) {
      final HardwareInterface intf = (HardwareInterface)all.next();
      if (intf.supports(Feature.VEHICLES)) {
        final Decoder found = (Decoder)intf.getDecoders().findByAddress(vehicleAddress)
            .find((Predicate<Decoder>) Device::isOn);
        if (found != null) {
          return found;
        }
      }
    }
    
    return null;
  }

  @Override
  public final ImmutableList findAccessory(int accessoryAddress, AccessoryColor state) {
    final Iterator all = getList().iterator();
    while (all.hasNext()) {
      final HardwareInterface intf = (HardwareInterface)all.next();
      if (intf.supports(Feature.ACCESSORIES)) {
        final AccessoryList accessories = intf.getAccessories();
        // The accessory list stores addresses relative to its base, so address 105 on a list with
        // base 100 is looked up as 5. The first interface with a non-empty result wins; otherwise
        // an empty list is returned.
        final ImmutableList found = accessories.find(accessoryAddress - accessories.getBaseAddress(), state);
        if (!found.isEmpty()) {
          return found;
        }
      }
    }
    
    return ImmutableList.empty();
  }
  
  @Override
  public final void notifyInterfaceChanged(HardwareInterface intf) {
    // With a remote controller the refresh is requested over its connection by interface name.
    // Without one, REFRESH goes to the hardware, and only when it is connected.
    final RemoteController controller = getController();
    if (controller != null) {
      controller.getConnection().send(getCategory(), intf.getName(), MessageType.SET_INTERFACE_REFRESH);
    } else {
      // Refresh the interface directly.
      if (intf.isConnected()) {
        intf.send(InterfaceCommand.REFRESH);
      }
    }
  }
  
  @Override
  public final void setInterfaceStatus(HardwareInterface intf, InterfaceStatus status) {
    // A remote controller takes the whole request, and nothing happens locally.
    final RemoteController controller = getController();
    if (controller != null) {
      controller.getConnection().send(getCategory(), intf.getName(), MessageType.SET_INTERFACE_STATUS, status);
      return;
    }
    
    final boolean connected = intf.isConnected();
    // Send go / stop to hardware
    if (connected && status.isRunState()) {
      switch (status) {
        case GO:
          intf.send(InterfaceCommand.GO);
          break;
        case STOP:
          intf.send(InterfaceCommand.STOP);
          break;
      }
      // Connect / disconnect hardware
    } else if (intf instanceof ConnectableInterface) {
      final ConnectableInterface device = (ConnectableInterface)intf;
      try {
        // A connected interface is disconnected unless the status requires a connection. A
        // disconnected one connects only if the status requires a connection.
        if (connected) {
          if (!status.requiresConnection()) {
            device.disconnect();
          }
        } else if (status.requiresConnection()) {
          device.connect();
        }
      } catch (final PortBusyException | PortMissingException e) {
        // Both failure paths report the error to listeners and to active observers. Busy or
        // missing ports log a warning, and other I/O errors print a stack trace.
        reportError(intf, e);
        if (LOGGER.isLoggable(Level.WARNING)) {
          LOGGER.warning(e.toString());
        }
      } catch (final IOException e) {
        reportError(intf, e);
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public final void applyStatus(HardwareInterface intf, InterfaceStatus status) {
    // Nothing fires when updateStatus returns false.
    if (intf.updateStatus(status)) {
      // Update interface state
      fireStateChanged(intf);
    
      // Notify controllers
      final ObserverHub observers = getObservers();
      if ((observers != null) && observers.isActive()) {
        observers.getBroadcaster().sendUpdate(getCategory(), intf.getName(), 
            MessageType.INTERFACE_STATUS_CHANGED, status);
      }
    }
  }

  @Override
  public final void updateValues(HardwareInterface intf, ImmutableList values) {
    // Observers hear the values only when the interface reports them as a change, and local
    // listeners get no event here.
    if (intf.updateValues(values)) {
      final ObserverHub observers = getObservers();
      if ((observers != null) && observers.isActive()) {
        observers.getBroadcaster().sendValues(intf, values);
      }
    }
  }
  
  @Override
  public final void updateDetails(HardwareInterface intf, String details) {
    if (intf.updateDetails(details)) {
      final ObserverHub observers = getObservers();
      if ((observers != null) && observers.isActive()) {
        observers.getBroadcaster().sendUpdate(getCategory(), intf.getName(), 
            MessageType.INTERFACE_DETAILS_CHANGED, details);
      }
    }
  }
  
  @Override
  public final void updateDetailValue(HardwareInterface intf, DetailValue detailValue) {
    if (intf.updateDetailValue(detailValue)) {
      final ObserverHub observers = getObservers();
      if ((observers != null) && observers.isActive()) {
        observers.getBroadcaster().sendDetailValue(ItemCategory.INTERFACE, intf.getName(), detailValue);
      }
      
      // If temporary, revert to default after a while
      if (detailValue.isTemporary()) {
        final Scheduler task = getBackgroundTask();
        if (task != null) {
          task.schedule(() -> {
            if (intf.getDetailValue().isTemporary()) {
              updateDetailValue(intf, DetailValue.DEFAULT);
            }
          }, 1000L);
        }
      }
    }
  }
  
  @Override
  public final void reportError(HardwareInterface intf, IOException e) {
    // Listeners are told first, then observers when a hub is active.
    fireError(intf, e);
    
    // Notify observers
    final ObserverHub observers = getObservers();
    if ((observers != null) && observers.isActive()) {
      observers.getBroadcaster().sendError(intf, e);
    }
  }
  
  @Override
  public final void sendCommand(HardwareInterface intf, Command command, boolean state) {
    // On the outgoing path a remote controller relays the command; otherwise a CommandStateMessage
    // goes straight to the interface. Local state is not touched here, since commandSent records
    // it.
    final RemoteController controller = getController();
    if (controller != null) {
      controller.getConnection().sendCommand(intf, command, state);
    } else {
      // Send directly to the interface
      intf.send(new CommandStateMessage(command, state));
    }
  }
  
  @Override
  public final void commandSent(HardwareInterface intf, Command command, boolean state) {
    // Update interface state
    intf.updateCommand(command, state);
    
    // Notify listeners and observers
    fireCommand(intf, command, state);
    final ObserverHub observers = getObservers();
    if ((observers != null) && observers.isActive()) {
      observers.getBroadcaster().sendCommand(intf, command, state);
    }
  }

  @Override
  public final void reportUnknownAddress(HardwareInterface intf, int address) {
    // Listeners hear of the unknown address before observers get it as a number message.
    fireUnknownAddress(intf, address);

    // Notify observers
    final ObserverHub observers = getObservers();
    if ((observers != null) && observers.isActive()) {
      observers.getBroadcaster().sendNumber(ItemCategory.INTERFACE, intf.getName(), MessageType.UNKNOWN_ADDRESS, address);
    }
  }

  /**
   * Notifies interface listeners.
   * 
   * @param itemList The item list to notify with.
   */
  protected void notifyListeners(Iterable itemList) {
    dispatch(itemList);
  }
  
  /**
   * Fires errors on interfaces.
   * 
   * @param intf The interface experiencing an error.
   * @param e The error that occurred.
   */
  protected final void fireError(final HardwareInterface intf, final IOException e) {
    fireEvent((Consumer<InterfaceListener>) listener -> listener.onError(this, intf, e));
  }
  
  /**
   * Fires commands to interfaces.
   * 
   * @param intf The interface to fire the command to.
   * @param command The sent command.
   * @param state The new state.
   */
  protected final void fireCommand(final HardwareInterface intf, final Command command, 
      final boolean state) {
    fireEvent((Consumer<InterfaceListener>) listener -> listener.onCommand(this, intf, command, state));
  }

  /**
   * Fires unknown command on interfaces.
   * 
   * @param intf The interface to report unknown command for.
   * @param address The unknown address.
   */
  protected final void fireUnknownAddress(final HardwareInterface intf, final int address) {
    fireEvent((Consumer<InterfaceListener>) listener -> listener.onUnknownAddress(this, intf, address));
  }
  
  /**
   * Fires added interfaces.
   * 
   * @param intf The interface added to the list.
   */
  protected final void fireAdded(final HardwareInterface intf) {
    fireEvent((Consumer<InterfaceListener>) listener -> listener.onAdded(this, intf));
    LOGGER.finer("Interface added.");
    
    // Notify controllers
    final ObserverHub observers = getObservers();
    // Observers are told only when a hub exists and is active, and the same check guards every
    // broadcast in this class.
    if ((observers != null) && observers.isActive()) {
      observers.getBroadcaster().sendAdded(getCategory(), intf);
    }
    
    // Initial state update comes after the added event.
    intf.refreshState();
  }
  
  /**
   * Fires removed interfaces.
   * 
   * @param intf The interface removed from the list.
   */
  protected final void fireRemoved(final HardwareInterface intf) {
    // The interface is detached before listeners hear of the removal.
    intf.detach();
    fireEvent((Consumer<InterfaceListener>) listener -> listener.onRemoved(this, intf));
    LOGGER.finer("Interface removed.");
    
    // Notify controllers
    final ObserverHub observers = getObservers();
    if ((observers != null) && observers.isActive()) {
      observers.getBroadcaster().sendRemoved(getCategory(), intf);
    }
  }
  
  /**
   * Fires list changes.
   */
  protected final void fireChanged() {
    fireEvent((Consumer<InterfaceListener>) listener -> listener.onChanged(this));
    LOGGER.finer("Interfaces changed.");
    
    // Notify controllers
    final ObserverHub observers = getObservers();
    if ((observers != null) && observers.isActive()) {
      observers.getBroadcaster().sendList(getCategory(), this);
    }
  }
  
  /**
   * Fires state changes.
   * 
   * @param intf The interface the new state applies to.
   */
  protected final void fireStateChanged(final HardwareInterface intf) {
    // This goes through fireDeferredEvent rather than fireEvent, unlike the list-level events
    // above.
    fireDeferredEvent((Consumer<InterfaceListener>) listener -> listener.onStateChanged(this, intf));
    LOGGER.finer("Interface state changed.");
  }

  /**
   * Fires detail changes.
   * 
   * @param intf The interface the new state applies to.
   * @param detail The property detail that changed.
   * @param value The new value for the detail.
   */
  protected final void fireDefinitionChanged(final HardwareInterface intf,
      final InterfaceAttribute detail, final Object value) {
    fireDeferredEvent((Consumer<InterfaceListener>) listener -> listener.onDefinitionChanged(this, intf, detail, value));
    LOGGER.finer("Interface definition changed.");
  }

  @Override
  public void routeMessage(HardwareInterface intf, Message message) {
    // By default a message is handed straight to its target interface.
    intf.receive(message);
  }
  
  @Override
  public final String toString() {
    return "Interfaces";
  }
  
  @Override
  protected void propertyChanged(AttributedItem model, Attribute property, Object value) {
    // Any attribute change on a member interface becomes a definition-changed event. Both casts
    // require the model to be a HardwareInterface and the attribute to be an InterfaceAttribute.
    fireDefinitionChanged((HardwareInterface)model, (InterfaceAttribute)property, value);
  }

  @Override
  public boolean removeItem(Item item) {
    // Item-level add and remove are routed to the interface methods, so they share the same
    // locking and events.
    return removeInterface((HardwareInterface)item);
  }

  @Override
  public boolean addItem(Item item) {
    return addInterface((HardwareInterface)item);
  }
}
