package nl.gallafen.train.handlers;

import java.util.Map;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;

public final class RouteLockRegistry {

  private final Map<DeviceAddress, ImmutableList> locks;

  public RouteLockRegistry() {
    locks = MapFactory.create();
  }

  public void clear() {
    locks.clear();
  }

  /**
   * Returns the route locks registered for an address.
   *
   * @param address address of the item
   * @return set, never null
   */
  public ImmutableList getRoute(final DeviceAddress address) {
    // An undefined address never has locks, so empty is returned without a lookup.
    if (address.isDefined()) {
      final ImmutableList set = locks.get(address);
      if (set != null) {
        return set;
      }
    }
    return ImmutableList.empty();
  }

  public void unregister(final ItemData routeLock) {
    final DeviceAddress address = routeLock.getAddress();
    if (address.isDefined()) {
      removeFrom(address, routeLock);
    }
  }

  private void removeFrom(final DeviceAddress address, final ItemData routeLock) {
    final ImmutableList current = locks.get(address);
    if (current == null) {
      return;
    }
    // Getting the same instance back means the lock was not there, so the map is left alone.
    final ImmutableList remaining = current.minus(routeLock);
    if (remaining == current) {
      return;
    }
    // Empty sets are removed so the map holds only addresses that have locks.
    if (remaining.isEmpty()) {
      locks.remove(address);
    } else {
      locks.put(address, remaining);
    }
  }

  /**
   * Inserts a routeLock with its address.
   * If address is undefined it will not occupy the item for an address.
   *
   * @param routeLock lock to register
   */
  public void register(final ItemData routeLock) {
    final DeviceAddress address = routeLock.getAddress();
    if (address.isDefined()) {
      final ImmutableList set = locks.get(address);
      if (set == null) {
        // A lock that is already registered is not added twice.
        locks.put(address, ImmutableList.singleton(routeLock));
      } else {
        if (!set.contains(routeLock)) {
          locks.put(address, set.append(routeLock));
        }
      }
    }
  }

  /**
   * Inserts a routeLock with holding address, removing it from old address.
   * If address is undefined it will not occupy the item for an address.
   *
   * @param routeLock lock to register
   * @param oldAddress old address
   */
  public void transfer(final ItemData routeLock, final DeviceAddress oldAddress) {
    // The old lock is removed only when the old address is defined. The lock is then registered
    // under its current address, which may be the same one.
    if (oldAddress.isDefined()) {
      removeFrom(oldAddress, routeLock);
    }
    register(routeLock);
  }

}
