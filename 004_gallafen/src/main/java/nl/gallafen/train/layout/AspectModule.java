package nl.gallafen.train.layout;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.Signal;

/**
 * This class will keep track of 'aspects' or aspect groups at an arbitrary position at 
 * the layout. Every aspect can correspond with an accessory, and it keeps track of which
 * items are using the aspect or part of it.
 * 
 */
public final class AspectModule extends EventSource implements Range {
  /**
   * Holds two slots per aspect: even index red, odd index green. Each slot is a linked list of the
   * items that reserved it.
   */
  private final LinkedItem[] reservations;
  private final int startAddress;
  private final int endAddress;

  public AspectModule(final RouteListener2 controller, final int start, final int end, final int count) {
    super(controller);
    
    startAddress = start;
    endAddress = end;
    
    // Two slots per aspect: red and green.
    reservations = new LinkedItem[count << 1];
  }
  
  /**
   * Returns the start address of the aspect module.
   * @return the start address.
   */
  public int getStart() {
    return startAddress;
  }
  
  /**
   * Returns the address of the first aspect, the one at index 0.
   * @return the start address.
   */
  public int getOffset() {
    return startAddress;
  }
  
  /**
   * Returns the end address of the aspect module.
   * @return the end address.
   */
  public int getEnd() {
    return endAddress;
  }
  
  /**
   * Returns the number of aspects in this module.
   * @return the number of aspects.
   */
  public int getCount() {
    // Half the number of slots, since each aspect takes two.
    return reservations.length >>> 1;
  }
  
  /**
   * Returns the item that reserved (part of) the associated aspect.
   * @param i the index.
   * @param d the direction.
   * @return the reserving item, or <code>null</code>.
   */
  public LinkedItem getAt(final int i, final AccessoryColor d) {
    // For example, aspect 3 uses slots 6 (red) and 7 (green).
    final int idx = i << 1;
    LinkedItem result = null;
    
    synchronized (this) {
      switch (d) {
      case RED:
        result = reservations[idx];
        break;
      case GREEN:
        result = reservations[idx + 1];
        break;
      case BOTH:
        // BOTH returns the red reservation when there is one, otherwise the green one.
        result = reservations[idx]; 
        
        if (result == null) {
          result = reservations[idx + 1];
        }
        break;
      default:
        break;
      }
    }
    
    return result;
  }

  @Override
  public void onEntered(final Signal acc, final Address addr) {
    // The index is taken relative to the end address, not the start; out-of-range addresses are
    // ignored.
    final int idx = addr.getNumber() - getEnd();
    
    // Return if the address is not in this module.
    if (idx < 0 || idx >= getCount()) return;
    
    // Mask the direction, and set the requested state.
    final AccessoryColor state = addr.getDirection();
    int pos = idx << 1; 

    boolean changed = false;

    synchronized (this) {
      // Set the state for each index as necessary.
      if (state.isBoth()) {
        changed |= reserveSlot(acc, pos);
        changed |= reserveSlot(acc, pos + 1);
      } else if (state.isGreen()) {
        changed |= reserveSlot(acc, pos + 1);
      } else if (state.isRed()) {
        changed |= reserveSlot(acc, pos);
      }
    }
    
    if (changed) {
      fireValueChanged(idx, state);
    }
  }

  @Override
  public void onLeft(final Signal acc, final Address addr) {
    final int idx = addr.getNumber() - getEnd();
    
    // Return if the address is not in this module.
    if (idx < 0 || idx >= getCount()) return;
    
    // Mask the direction, and set the requested state.
    final AccessoryColor state = addr.getDirection();
    int pos = idx << 1; 
    
    boolean changed = false;
    
    synchronized (this) {
      // Set the state for each index as necessary.
      if (state.isBoth()) {
        changed |= releaseSlot(acc, pos);
        changed |= releaseSlot(acc, pos + 1);
      } else if (state.isGreen()) {
        changed |= releaseSlot(acc, pos + 1);
      } else if (state.isRed()) {
        changed |= releaseSlot(acc, pos);
      }
    }
    
    if (changed) {
      fireValueChanged(idx, state);
    }
  }
  
  private synchronized boolean reserveSlot(final Signal item, final int idx) {
    final LinkedItem next = reservations[idx];
    
    // Make sure the item is not yet registered.
    if (next != null && next.contains(item)) {
      return false;
    }
    
    // Create a new linked item, and let it be first in the list. 
    reservations[idx] = new LinkedItem(item, next);
    
    return true;
  }
  
  private synchronized boolean releaseSlot(final Signal item, final int idx) {
    final LinkedItem curr = reservations[idx];

    if (curr != null) {
      final LinkedItem removed = curr.remove(item);

      // When remove returns the same head, the item was not in the list and nothing changed.
      if (removed != curr) {
        reservations[idx] = removed;
        return true;
      }
    }
    
    return false;
  }

  @Override
  public String toString() {
    return "Accessory module " + startAddress;
  }

}
