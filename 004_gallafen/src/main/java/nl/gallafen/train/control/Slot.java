/*
 * Ties a fixed slot number and control type to a connection that can be swapped at run time. The
 * connection reference is guarded by the slot's monitor. Readers copy it into a local once, so a
 * concurrent setInterface cannot change it between the null check and the call. Slots sort by the
 * description of their connection.
 */
package nl.gallafen.train.control;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.ControlType;

/**
 * Represents a slot, independent of interface implementations.
 */
public final class Slot implements Comparable
{
  private static Logger logger = Logger.getLogger(Slot.class.getName());

  private final int slotNumber;
  private final ControlType controlType;
  private Connection2 currentInterface;

  public Slot(int slotNumber, ControlType controlType)
  {
    this(slotNumber, controlType, null);
  }

  public Slot(Slot original)
  {
    // Copies the current connection reference, so the copy and the original share one Connection2
    // until either is reassigned.
    this(original.slotNumber, original.controlType, original.getInterface());
  }

  public Slot(int slotNumber, ControlType controlType, Connection2 currentInterface)
  {
    this.slotNumber = slotNumber;
    this.controlType = controlType;
    this.currentInterface = currentInterface;
  }

  public int getSlotNumber()
  {
    return slotNumber;
  }

  public ControlType getControlType()
  {
    return controlType;
  }

  public synchronized Connection2 getInterface()
  {
    return currentInterface;
  }

  public void setInterface(Connection2 newInterface)
  {
    Connection2 oldInterface = null;
    boolean changed = false;
    synchronized (this)
    {
      // Compares by identity, so setting the same instance again counts as no change and logs
      // nothing.
      if (currentInterface != newInterface)
      {
        oldInterface = currentInterface;
        currentInterface = newInterface;
        changed = true;
      }
    }
    // Logging runs after the lock is released, so the getDescription calls on both connections
    // happen without holding this slot's monitor.
    if (changed)
    {
      if (logger.isLoggable(Level.FINE))
        logger.fine("Interface in slot " + getSlotNumber() + " changed "
            + describeInterface(oldInterface) + " -> "
            + describeInterface(newInterface));
    }
  }

  private String describeInterface(Connection2 controllerInterface)
  {
    return controllerInterface != null ? controllerInterface.getDescription() : "<None>";
  }

  public boolean supportsControlType(ControlType type)
  {
    Connection2 controllerInterface = getInterface();
    return controllerInterface != null && controllerInterface.hasControlType(type);
  }

  public boolean isActive()
  {
    Connection2 current = getInterface();
    return current != null && current.isConnected();
  }

  public int compareInterface(Slot other)
  {
    Connection2 current = getInterface();
    Connection2 otherInterface = other.getInterface();
    // A slot without a connection sorts before one with a connection; for example an empty slot
    // against a connected one gives -1. Slot number and control type play no part, so two slots
    // whose connections share a description compare as 0.
    if (current == null)
      return otherInterface == null ? 0 : -1;
    if (otherInterface == null)
      return 1;
    return current.getDescription().compareTo(otherInterface.getDescription());
  }

  public String toString()
  {
    Connection2 current = getInterface();
    String label = getSlotNumber() + " : " + getControlType();
    if (current != null)
      label += " : " + current.getInterfaceType().name() + " : " + current.getName();
    return label;
  }

  public int compareTo(Object other) {
    // Casts the argument, so comparing with anything but a Slot throws ClassCastException.
    return compareInterface((Slot) other);
  }

  
}
