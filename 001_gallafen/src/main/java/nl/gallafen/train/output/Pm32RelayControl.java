/*
 * Keeps relays keyed by AddressList route order and maps each device to its relay. Every map
 * change happens under this object's lock. rebuild, update, switchDevice, add and remove put a
 * device into or take it out of the relay for an order, and a relay leaves the key map once
 * removing a device empties it. routeCommand uses the device's relay to decide whether to defer a
 * switch. It can wait for the relay's first device through a Pm32RelayListener, switch the other
 * device first with a RouteKey listener, or release the relay before passing the command to the
 * sink.
 */
package nl.gallafen.train.output;

import java.util.Collection;
import java.util.Map;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.common.MapFactory;
import nl.gallafen.train.listener2.BlockListener2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.AddressList;

/**
 * Controls all relays.
 */
public final class Pm32RelayControl {

  private final ItemProvider bus;
  private final SwitchSink sink;
  /**
   * relaysByKey maps an order to its relay, and relaysByDevice maps a device to the relay it was
   * accepted into.
   */
  private final Map relaysByKey;
  private final Map relaysByDevice;

  public Pm32RelayControl(ItemProvider bus, SwitchSink sink) {
    this.bus = bus;
    this.sink = sink;
    this.relaysByKey = MapFactory.create();
    this.relaysByDevice = MapFactory.create();
  }

  public synchronized Relay getRelay(ElementRef device) {
    return (Relay) relaysByDevice.get(device);
  }

  public synchronized void clear() {
    relaysByKey.clear();
    relaysByDevice.clear();
  }

  public synchronized void rebuild(Collection routeDevices) {
    // Both maps are emptied first. Relays are refreshed only after every device has been added.
    clear();
    for (Block2 routeDevice : (Collection<Block2>) routeDevices) {
      ElementRef device = routeDevice.getDevice();
      if (device != null) {
        AddressList order = routeDevice.getRoute();
        if (order != null) {
          getOrCreateRelay(device, order);
        }
      }
    }
    for (Relay relay : (Collection<Relay>) relaysByKey.values()) {
      relay.refresh();
    }
  }

  public synchronized void update(ElementRef device, AddressList oldOrder, AddressList newOrder) {
    // Equal orders change nothing. The new relay is joined before the old one is left.
    if (EqualityHelper.areEqual(oldOrder, newOrder)) {
      return;
    }
    if (newOrder != null) {
      getOrCreateRelay(device, newOrder);
    }
    if (oldOrder != null) {
      removeRelayFor(device, oldOrder);
    }
  }

  public synchronized void switchDevice(AddressList order, ElementRef oldDevice, ElementRef newDevice) {
    // Devices are compared by identity, not equals.
    if (oldDevice == newDevice) {
      return;
    }
    if (newDevice != null) {
      Relay relay = getOrCreateRelay(newDevice, order);
      if (oldDevice != null) {
        relay.remove(oldDevice);
        // The device mapping is dropped only if it still points at this relay.
        if (relaysByDevice.get(oldDevice) == relay) {
          relaysByDevice.remove(oldDevice);
        }
      }
    } else {
      removeRelayFor(oldDevice, order);
    }
  }

  public void add(Block2 routeDevice) {
    AddressList order = routeDevice.getRoute();
    if (order != null) {
      ElementRef device = routeDevice.getDevice();
      if (device != null) {
        // The lock is taken only when there is both an order and a device.
        synchronized (this) {
          getOrCreateRelay(device, order);
        }
      }
    }
  }

  public void remove(Block2 routeDevice) {
    AddressList order = routeDevice.getRoute();
    if (order != null) {
      ElementRef device = routeDevice.getDevice();
      if (device != null) {
        synchronized (this) {
          removeRelayFor(device, order);
        }
      }
    }
  }

  private Relay getOrCreateRelay(ElementRef device, AddressList order) {
    Relay relay = findRelay(order, true);
    // A device is mapped only if the relay accepts it. The relay is returned either way.
    if (relay.accepts(device)) {
      relaysByDevice.put(device, relay);
    }
    return relay;
  }

  private void removeRelayFor(ElementRef device, AddressList order) {
    Relay relay = findRelay(order, false);
    if (relay != null) {
      // The key is removed only when this removal succeeded and left the relay empty.
      if (relay.remove(device) && relay.isEmpty()) {
        relaysByKey.remove(order);
      }
      if (relaysByDevice.get(device) == relay) {
        relaysByDevice.remove(device);
      }
    }
  }

  private Relay findRelay(AddressList order, boolean createWhenMissing) {
    Relay relay = (Relay) relaysByKey.get(order);
    if (relay == null && createWhenMissing) {
      // A new relay gets the item provider and the order's address.
      relay = new Relay(bus, order.getAddress());
      relaysByKey.put(order, relay);
    }
    return relay;
  }

  @Override
  public String toString() {
    return "Relay control:" + relaysByKey;
  }

  public void routeCommand(ElementRef device, ConnectionSides side, int timeout) {
    Relay relay = getRelay(device);
    // With no relay, or with a relay that has exactly one device, the command goes straight to the
    // sink.
    if (relay != null && relay.count() != 1) {
      if (SortKey.matches(device, side)) {
        ElementRef first = relay.getFirst();
        if (first != null && first != device && first.getState().isFree()) {
          BlockListener2 off = new Pm32RelayListener(this, device, side);
          first.addListener(off);
          // Calling the listener at once checks the first device right away. If it is already
          // ready, the listener removes itself and switches the device immediately.
          off.onBlockChange(first, null);
          return;
        }
        ElementRef second = relay.getOther(device);
        if (second != null && second != device) {
          ConnectionSides side0 = SortKey.sideOf(second, false);
          RouteKey listener = new RouteKey(this, side0, device, side);
          relay.assign(device, side);
          second.addListener(listener);
          // The device is assigned before the other device is switched, so the RouteKey listener
          // sees the assignment.
          second.switchTo(side0);
          return;
        }
      } else {
        relay.release(device);
      }
    }
    // This is also reached when a matching side finds neither a free first device nor another
    // device.
    sink.route(device, side, timeout);
  }

}
