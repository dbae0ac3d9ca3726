/*
 * Names the attributes a controller carries and ties each to an owner class, returned by
 * getOwnerClass, and a value class, returned by getValueClass. The two are the same class except
 * for OPTIONS and CONTROL_TYPES, whose owner class is FlagSet and whose value class is the flag
 * enum the set holds. The StateFlags answers are fixed per constant rather than read from any
 * stored state.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.PropertyKeys;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.util.FlagSet;

public enum ControlAttribute implements StateFlags {
  NAME(String.class),
  DESCRIPTION(String.class),
  COMMENT(String.class),
  ID(Identifier.class),
  OPTIONS(FlagSet.class, InterfaceStartup.class),
  ACTIVE(Boolean.class),
  TYPE(ControllerType.class),
  CONTROL_TYPES(FlagSet.class, ControlType.class),
  ACCESSORY_PROTOCOL(Accessory.class),
  SWITCH_TIME(Integer.class),
  FEEDBACK_DELAY(DelayTimes.class),
  IMAGE(ImageResource.class),
  NODES(ElementList.class),
  DEVICE_DATA(NodeGroup.class),
  TIMEOUT(Integer.class),
  CONNECTION(Service.class),
  SPECIFICS(Specifics.class),
  MEASUREMENT_DEVICES(DeviceList.class),
  LOG_MESSAGES(Boolean.class);

  public static final PropertyKeys ATTRIBUTE_SET = new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, null, LOG_MESSAGES);

  private final Class valueType;
  private final Class controlType;

  /**
   * A constant built with one class uses it for both getOwnerClass and getValueClass; NAME, for
   * example, answers String to both.
   */
  private ControlAttribute(final Class valueType) {
    this(valueType, valueType);
  }

  private ControlAttribute(final Class valueType, final Class controlType) {
    this.valueType = valueType;
    this.controlType = controlType;
  }

  /**
   * Returns the first constructor argument, for example FlagSet for OPTIONS.
   */
  @Override
  public Class getOwnerClass() {
    return valueType;
  }

  @Override
  public Class getValueClass() {
    return controlType;
  }

  @Override
  public boolean isReady() {
    // Only NAME counts as ready and only ID as running, and no constant is ever locked.
    return (this == NAME);
  }

  @Override
  public boolean isRunning() {
    return (this == ID);
  }

  @Override
  public boolean isLocked() {
    return false;
  }
}
