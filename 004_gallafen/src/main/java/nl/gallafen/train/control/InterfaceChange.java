/*
 * Lists the connection attributes that can be read or set, and tags each with the class its value
 * takes. Most constants use one class for both value and element, but CONTROL_TYPES holds an
 * EnumSet whose elements are ControlType, so the two differ there.
 */
package nl.gallafen.train.control;

import java.lang.invoke.MethodType;
import java.util.EnumSet;

import nl.gallafen.common.Progress;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TypedEnum;
import nl.gallafen.train.control.protocol.DecoderProtocol;

public enum InterfaceChange implements TypedEnum
{
  DESCRIPTION(String.class),
  CONTROL_TYPES(EnumSet.class, ControlType.class),
  ACCESSORY_PROTOCOL(DecoderProtocol.class),
  SWITCH_TIME(Integer.class),
  FEEDBACK_ON_DELAY(Integer.class),
  FEEDBACK_OFF_DELAY(Integer.class),
  ONLINE(Boolean.class),
  STATUS(InterfaceStatus.class),
  PROGRESS(Progress.class),
  DEVICES(DeviceCategory.class),
  MEASUREMENTS(DeviceInfo.class),
  ;
  
  private final Class valueClass;
  private final Class elementClass;


  private InterfaceChange(Class valueClass)
  {
    // Single-class constants repeat the value class as the element class; for example SWITCH_TIME
    // gets Integer for both.
    this(valueClass, valueClass);
  }

  private InterfaceChange(Class valueClass, Class elementClass)
  {
    this.valueClass = valueClass;
    this.elementClass = elementClass;
  }

  public Class getValueClass()
  {
    return valueClass;
  }

  public Class getElementClass()
  {
    return elementClass;
  }

  public Class getValueType()
  {
    return valueClass;
  }

  /**
   * The wrapper class when the value class is primitive, else the value class itself.
   */
  public Class getBoxedType()
  {
    // wrap turns a primitive return type such as int into Integer and leaves reference types
    // unchanged; every constant here uses a reference class, so the value class comes back as is.
    return MethodType.methodType(valueClass).wrap().returnType();
  }
}
