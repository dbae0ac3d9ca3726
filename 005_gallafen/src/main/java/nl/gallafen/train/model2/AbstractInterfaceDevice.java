/*
 * Base for devices bound to a hardware interface, with the bound interface stored as a device
 * attribute. Attribute changes arrive through onPropertyChange and are handled in propertyChanged.
 * A change of the interface attribute moves the registration from the old interface to the new
 * one. A change of a state attribute pushes its value to the interface as a command. Both happen
 * only while the device is registered, and onConnected and detach register and unregister with the
 * current interface.
 */
package nl.gallafen.train.model2;

import nl.gallafen.train.category.Category;
import nl.gallafen.train.hardware.HardwareInterface;
import nl.gallafen.train.hardware.InterfaceEvent;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.AttributeSpec;
import nl.gallafen.train.model.Command;
import nl.gallafen.train.model.DeviceAttribute;

/**
 * Represents interface device providers.
 *
 */
public abstract class AbstractInterfaceDevice extends AbstractItem implements Address2 {
  public AbstractInterfaceDevice(String name, String description, AttributeSpec properties) {
    super(name, description, properties);
  }
  
  public AbstractInterfaceDevice(String name, String description, AttributeSpec properties, int images) {
    super(name, description, properties, images);
  }

  @Override
  public Category getDefaultCategory() {
    return Category.NEGATIVE;
  }
  
  @Override
  public boolean isSelectable() {
    return true;
  }
  
  @Override
  public final HardwareInterface getAttachedInterface() {
    // Returns whatever the interface attribute holds, and the callers below check the result for
    // null.
    return (HardwareInterface)get(DeviceAttributes.interfaceAttribute(), HardwareInterface.class);
  }
  
  /**
   * Checks if an active interface is attached.
   * 
   * @return True if an active interface is bound to this device.
   */
  protected final boolean hasActiveInterface() {
    final HardwareInterface intf = getAttachedInterface();
    // A bound interface that is disconnected counts as inactive.
    return (intf != null) && intf.isConnected();
  }
  
  @Override
  public final void setAttachedInterface(HardwareInterface intf) {
    set(DeviceAttributes.interfaceAttribute(), intf);
  }
 
  @Override
  public void onDetach() {
    // Do nothing
  }
  
  @Override
  public void onMessage(InterfaceEvent message) {
    // Do nothing
  }
  
  @Override
  protected void onConnected() {
    final HardwareInterface intf = getAttachedInterface();
    
    // Register again with the attached interface.
    if (intf != null) {
      intf.register(this);
    }
  }
  
  /**
   * Handles property changes.
   * 
   * @param property The property that changed.
   * @param value The property value passed with the change.
   */
  protected void propertyChanged(DeviceAttribute property, Object value) {
    if (property.isInterfaceAttribute()) {
      if (isRegistered()) {
        // Move registration between interfaces
        final HardwareInterface previousIntf = (HardwareInterface) value;
        final HardwareInterface currentIntf = getAttachedInterface();
        // When both are the same instance there is nothing to move. Otherwise the old interface
        // drops the device before the new one adds it, and a null on either side is skipped.
        if (previousIntf != currentIntf) {
          if (previousIntf != null) {
            previousIntf.unregister(this);
          }
          if (currentIntf != null) {
            currentIntf.register(this);
          }
        }
      }
    } else if (property.isStateAttribute()) {
      // Sync state with interface if set
      if (isRegistered()) {
        final HardwareInterface intf = getAttachedInterface();
        if (intf != null) {
          // The value is cast to Command, so a change of a state attribute must carry a Command.
          intf.applyCommand(this, (Command)value);
        }
      }
    }
    // This calls the superclass handler directly, because calling this class's onPropertyChange
    // would loop back into this method.
    super.onPropertyChange(property, value);
  }
  
  @Override
  public void detach() {
    // The device is unregistered before super.detach runs, so the interface releases it first.
    final HardwareInterface intf = getAttachedInterface();
    if (intf != null) {
      intf.unregister(this);
    }
    super.detach();
  }
  
  @Override
  protected void onPropertyChange(Attribute action, Object value) {
    propertyChanged((DeviceAttribute)action, value);
  }
}
