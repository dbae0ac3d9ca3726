/*
 * Enumerates the configurable properties of an element, each tagged with a value class and an
 * element class. Every constant except OPTIONS uses one class for both, while OPTIONS pairs
 * FlagSet with AccessoryMode. Through Enabled, getOwnerClass returns the value class and
 * getValueClass returns the element class. Each flag method singles out one constant: isReady is
 * true for NAME, isRunning for ID and isEnabled for INTERFACE, while isLocked is false for all.
 * GROUP collects six constants, and isTypeField, isDeviceConfig and isAddress classify a field by
 * identity or by its value class.
 */
package nl.gallafen.train.model;

import nl.gallafen.sound.Waveform;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.control.Controller;
import nl.gallafen.util.FlagSet;

/**
 * Configurable element properties
 *
 */
public enum ConfigField implements Enabled
{
  //
  // Basic properties
  //

  NAME                       (String           .class),
  /**
   * DESCRIPTION and COMMENT belong to GROUP, together with NAME, ID, INTERFACE and SOUND_DEVICE.
   */
  DESCRIPTION                (String           .class),
  COMMENT                    (String           .class),

  /**
   * ID is the only constant for which isRunning returns true.
   */
  ID                         (Identifier       .class),
  /**
   * The only constant with two different classes: getOwnerClass gives FlagSet and getValueClass
   * gives AccessoryMode.
   */
  OPTIONS                    (FlagSet        .class, AccessoryMode      .class),

  /**
   * INTERFACE is the only constant for which isEnabled returns true.
   */
  INTERFACE                  (Controller       .class),

  /**
   * isAddress matches this constant alone, by identity.
   */
  ADDRESS                    (Address3         .class),
  PROTOCOL                   (Accessory        .class),
  OUTPUT_DEVICE              (FeedbackMode     .class),
  SWITCH_TIME                (Integer          .class),

  //
  // Types
  //

  STATE_DELAY                (Integer          .class),
  CONFIGURATION              (ParameterList    .class),

  /**
   * isTypeField is true for TYPE by identity, whatever isDeviceConfig says about ElementType.
   */
  TYPE                       (ElementType      .class),

  LENGTHS                    (Lengths          .class),
  SPEEDS                     (RestrictionSet   .class),

  INITIAL_STATE              (State            .class),
  CONNECTED_STATE            (AccessoryColor   .class),
  STATE_MAPPING              (StateMapping     .class),
  STATE_FEEDBACKS            (FeedbackSlots    .class),
  OCCUPANCY_FEEDBACKS        (FeedbackCollection.class),
  END_STATE_FEEDBACK         (RailItem         .class),

  TURNOUT_TYPE               (TurnoutType      .class),
  SIGNAL_TYPE                (SymbolKind    .class),
  RELAY_TYPE                 (RelayKind        .class),
  CROSSING_TYPE              (CrossingType     .class),

  TURNTABLE_DECODER          (DecoderType3     .class),
  TURNTABLE_CONNECTIONS      (Turntable        .class),

  TRANSFER_TABLE_DECODER     (DecoderType2     .class),
  TRANSFER_TABLE_CONNECTIONS (ConnectionSet    .class),

  SHIFT_TABLE_DECODER        (DecoderType      .class),
  SHIFT_TABLE_CONNECTIONS    (FunctionArray    .class),

  //---------------------------------------------------------

  STEP_DELAY                 (Integer          .class),
  BLINK_RATE                 (Integer          .class),
  RESERVATION_LIMIT          (Integer          .class),
  RELAY_MAPPINGS             (RelayMappings    .class),

  DECOUPLER_TYPE             (DecouplerType    .class),

  SIGNAL_DISPLAY_CONFIG      (ContentSnapshot  .class),
  SIGNAL_DISPLAY             (ContentState     .class),

  //---------------------------------------------------------

  LIGHT_TYPE                 (LightType        .class),

  SOUND_TYPE                 (SoundType        .class),
  DURATION                   (Float            .class),
  VOLUME                     (Float            .class),
  BALANCE                    (Float            .class),
  PATH                       (ResourceKey      .class),
  LIGHT_COLOR                (Trigger          .class),
  SOUND_LEVELS               (Waveform         .class),

  /**
   * Unlike the other sound-related fields above, SOUND_DEVICE is part of GROUP.
   */
  SOUND_DEVICE               (String           .class),

  //---------------------------------------------------------
  ;

  //---------------------------------------------------------

  public static final PropertyKeys GROUP = new PropertyKeys(NAME,
                                                            DESCRIPTION,
                                                            COMMENT,
                                                            ID,
                                                            INTERFACE,
                                                            SOUND_DEVICE);

  //---------------------------------------------------------

  private final Class valueType;
  /**
   * The one-argument constructor sets this to the same class as valueType, so only OPTIONS has a
   * distinct element class.
   */
  private final Class elementType;

  ConfigField(Class valueType)
  {
    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------

    this(valueType, valueType);
  }

  ConfigField(Class valueType  ,
              Class elementType)
  {
    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------

    this.valueType = valueType;
    this.elementType = elementType;
  }

  /** {@inheritDoc} */
  @Override
  public Class getOwnerClass()
  {
    //---------------------------------------------------------
    // Implementation "Enabled"
    //---------------------------------------------------------

    return valueType;
  }

  /** {@inheritDoc} */
  @Override
  public Class getValueClass()
  {
    //---------------------------------------------------------
    // Implementation "Enabled"
    //---------------------------------------------------------

    return elementType;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isReady()
  {
    //---------------------------------------------------------
    // Implementation "Enabled"
    //---------------------------------------------------------

    return this == NAME;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isRunning()
  {
    //---------------------------------------------------------
    // Implementation "Enabled"
    //---------------------------------------------------------

    return this == ID;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isLocked()
  {
    //---------------------------------------------------------
    // Implementation "Enabled"
    //---------------------------------------------------------

    return false;
  }

  /**
   * Type fields are TYPE plus every field that isDeviceConfig accepts, so the set depends on which
   * value classes implement DeviceCategory.
   */
  public boolean isTypeField()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return this == TYPE || isDeviceConfig();
  }

  /**
   * Tests valueType, so for OPTIONS it asks about FlagSet and not AccessoryMode; isAssignableFrom
   * is true for DeviceCategory itself or any subtype of it.
   */
  public boolean isDeviceConfig()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return DeviceCategory.class.isAssignableFrom(valueType);
  }

  public boolean isAddress()
  {
    //---------------------------------------------------------
    // Functional API
    //---------------------------------------------------------

    return this == ADDRESS;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isEnabled()
  {
    //---------------------------------------------------------
    // Implementation 'Enabled'
    //---------------------------------------------------------

    return this == INTERFACE;
  }
}
