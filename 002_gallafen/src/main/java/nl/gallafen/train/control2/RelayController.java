/*
 * Groups relays by the address list of the block they sit on, so that relays sharing a section are
 * arbitrated together. Two maps are kept in step: section to RelayGroup, and relay to the group it
 * was bound into. Every map change runs under this object's monitor. refresh rebuilds both maps,
 * and the other mutators patch them one change at a time. requestState uses the group's active
 * slot to choose one of three paths: pass the command straight through, wait for a reservation to
 * clear, or first switch off the previous holder.
 */
package nl.gallafen.train.control2;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.common.MapFactory;

public final class RelayController
{
  private final AccessoryFactory2 layout;

  private final RouteListener listener;

  /**
   * Keyed by AddressList. A group is dropped once unbinding leaves it with no relays.
   */
  private final Map sectionRelays;

  /**
   * Keyed by Relay. An entry is made only when the group's addRelay reports the relay as added.
   */
  private final Map addressRelays;

  public RelayController(AccessoryFactory2 layout, RouteListener listener)
  {
    this.layout = layout;
    this.listener = listener;
    this.sectionRelays = MapFactory.create();
    this.addressRelays = MapFactory.create();
  }

  public synchronized RelayGroup getRelay(Relay address)
  {
    return (RelayGroup) addressRelays.get(address);
  }

  public synchronized void clear()
  {
    this.sectionRelays.clear();
    this.addressRelays.clear();
  }

  public synchronized void refresh(Collection blocks)
  {
    clear();

    for (Iterator it = blocks.iterator(); it.hasNext();) {
      Block2 block = (Block2) it.next();
      Relay address = block.getRelay();

      if (address != null) {
        AddressList section = block.getAddress();

        if (section != null) {
          bindAddress(address, section);
        }
      }
    }

    // initRelays runs only after every block is bound, so each group starts with its full
    // membership.
    for (Iterator it = this.sectionRelays.values().iterator(); it.hasNext();) {
      RelayGroup control = (RelayGroup) it.next();
      control.initRelays();
    }
  }

  public synchronized void moveAddress(Relay address, AddressList oldSection, AddressList newSection)
  {
    if (EqualityHelper.areEqual(oldSection, newSection)) {
      return;
    }

    // Binding first points the relay's entry at the new group, so the unbind below only drops the
    // relay from the old group and leaves that entry in place.
    if (newSection != null) {
      bindAddress(address, newSection);
    }

    if (oldSection != null) {
      unbindAddress(address, oldSection);
    }
  }

  public synchronized void updateRelay(AddressList section, Relay oldAddr, Relay newAddr)
  {
    // Compared by identity; the same relay on both sides changes nothing.
    if (oldAddr == newAddr) {
      return;
    }

    if (newAddr != null) {
      RelayGroup control = bindAddress(newAddr, section);

      if (oldAddr != null) {
        // The replaced relay leaves the same group, and its entry is dropped only if it still
        // points at this group.
        control.removeRelay(oldAddr);

        if (this.addressRelays.get(oldAddr) == control) {
          this.addressRelays.remove(oldAddr);
        }
      }
    } else {
      // Here oldAddr is not null, since it differs from the null newAddr.
      unbindAddress(oldAddr, section);
    }
  }

  public void connectAddress(Block2 block)
  {
    AddressList section = block.getAddress();

    if (section != null) {
      Relay address = block.getRelay();

      if (address != null) {
        // The block is read outside the lock; only the map update is synchronized.
        synchronized (this) {
          bindAddress(address, section);
        }
      }
    }
  }

  public void disconnectAddress(Block2 block)
  {
    AddressList section = block.getAddress();

    if (section != null) {
      Relay address = block.getRelay();

      if (address != null) {
        synchronized (this) {
          unbindAddress(address, section);
        }
      }
    }
  }

  private RelayGroup bindAddress(Relay address, AddressList section)
  {
    RelayGroup control = findRelay(section, true);

    if (control.addRelay(address)) {
      this.addressRelays.put(address, control);
    }

    return control;
  }

  private void unbindAddress(Relay address, AddressList section)
  {
    RelayGroup control = findRelay(section, false);

    if (control != null) {
      if (control.removeRelay(address)) {
        // The section loses its group only when this removal emptied it.
        if (control.hasNoRelays()) {
          this.sectionRelays.remove(section);
        }
      }

      if (this.addressRelays.get(address) == control) {
        this.addressRelays.remove(address);
      }
    }
  }

  private RelayGroup findRelay(AddressList section, boolean create)
  {
    RelayGroup control = (RelayGroup) this.sectionRelays.get(section);

    if ((control == null) && (create)) {
      control = new RelayGroup(this.layout, section.getAddress());
      this.sectionRelays.put(section, control);
    }

    return control;
  }

  public String toString()
  {
    return "Relay control:" + this.sectionRelays;
  }

  public void requestState(Relay address, RelayState state, int speed)
  {
    RelayGroup svc = getRelay(address);

    // Without a group, or in a group of one relay, there is nothing to arbitrate, so the command
    // passes through unchanged.
    if ((svc == null) || (svc.relayCount() == 1)) {
      this.listener.routeDefault(address, state, speed);
      return;
    }

    // A request that is not the active state (green for A/B, active otherwise) gives up the group's
    // active slot if this relay held it, and passes the command through unchanged.
    if (!ActiveAddressHolder.isStateMatching(address, state)) {
      svc.releaseAddress(address);
      this.listener.routeDefault(address, state, speed);
      return;
    }

    Relay currentActive = svc.getActiveAddress();

    // Another relay holds the slot and its reservation is taken, so the request waits for that
    // relay to be released. The listener is also called once straight away, so a reservation
    // already freed applies the request at once.
    if ((currentActive != null) && (currentActive != address) && (currentActive.getReservation().isReserved()))
    {
      TimetableListener trainListener = new ReleaseListener(this, address, state);
      currentActive.addListener(trainListener);
      trainListener.onTimetableEvent(currentActive, null);
    } else {
      // An atomic swap claims the slot. If it was empty or already held by this relay, the command
      // passes straight through.
      Relay swapActive = svc.swapActiveAddress(address);

      if ((swapActive == null) || (swapActive == address)) {
        this.listener.routeDefault(address, state, speed);
      } else {
        // Otherwise the previous holder is switched to its off state, and the handover listener
        // applies the request when that change completes. For example, with A/B relays where X is
        // active and Y requests GREEN: X is set RED, and once X's timetable ends at RED, Y is set
        // GREEN.
        RelayState swap = ActiveAddressHolder.stateFor(swapActive, false);
        TimetableListener trainListener = new RelayHandoverListener(this, swap, address, state);

        svc.sendState(address, state);
        swapActive.addListener(trainListener);
        swapActive.setState(swap);
      }
    }
  }
}
