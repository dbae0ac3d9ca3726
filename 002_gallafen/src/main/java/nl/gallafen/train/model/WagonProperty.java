/*
 * Enum of the editable properties of a wagon. Each constant pairs the Java type its value is held
 * in with the type of its elements; the two differ only for OPTIONS, whose FlagSet holds
 * ControlMode values. Each flag method picks out exactly one constant: NAME is ready, ID is
 * running, ACTIVE is locked, INTERFACE is enabled and ADDRESS is active. isGeneral instead tests
 * membership in COMMON_SET.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.FlagSet;

/**
 * Properties of {@link TrainVehicle}.
 */
public enum WagonProperty implements TypedEntity {
  NAME(String.class),
  DESCRIPTION(String.class),
  COMMENT(String.class),
  ID(Identifier.class),
  /**
   * Options are stored as FlagSet whose individual flags are ControlMode values.
   */
  OPTIONS(FlagSet.class, ControlMode.class),
  INTERFACE(Controller.class),
  ADDRESS(AddressList.class),
  DECODER(MotorolaVersion.class),
  CONFIGURATION(ParameterList.class),
  ACTIVE(Boolean.class),
  TYPE(WagonType.class),
  LENGTH(Float.class),
  GAUGE(Gauge.class),
  CABIN(VehicleSide.class),
  SPEED_LIMIT(SpeedLimit.class),
  FEEDBACK_OFFSETS(FeedbackOffsets.class),
  FUNCTIONS_INFO(SparseTable.class),
  PERMISSIONS(BlockAccess.class),
  IMAGE(ImageResource.class),
  TRAIN(Train2.class),
  DECODER_ID(Address2.class),
  ;

  /** All common properties of a {@link TrainVehicle} */
  public static final PropertyKeys COMMON_SET = new PropertyKeys(NAME,
    DESCRIPTION, COMMENT, ID, INTERFACE, DECODER_ID);

  /**
   * This is the class of the stored value, for example FlagSet for OPTIONS.
   */
  private final Class ownerClass;
  /**
   * For a single-class constant this is the same as ownerClass. For OPTIONS it is ControlMode, the
   * type of each flag.
   */
  private final Class valueClass;

  private WagonProperty(Class ownerClass) {
    this(ownerClass, ownerClass);
  }
  /**
   * Creates a new property.
   */
  private WagonProperty(Class ownerClass, Class valueClass) {
    this.ownerClass = ownerClass;
    this.valueClass = valueClass;
  }

  @Override
  public Class getOwnerClass() {
    return ownerClass;
  }

  @Override
  public Class getValueClass() {
    return valueClass;
  }

  @Override
  public VehicleType2 getType() {
    // Every constant reports WAGON, whatever its value type.
    return VehicleType2.WAGON;
  }

  @Override
  public boolean isReady() {
    return this == NAME;
  }

  @Override
  public boolean isRunning() {
    return this == ID;
  }

  @Override
  public boolean isLocked() {
    return this == ACTIVE;
  }

  /**
   * The common properties are the general ones.
   */
  @Override
  public boolean isGeneral() {
    // The result is true for NAME, DESCRIPTION, COMMENT, ID, INTERFACE and DECODER_ID, the six
    // constants passed to COMMON_SET. Changing that list changes which properties count as
    // general.
    return COMMON_SET.contains(this);
  }

  @Override
  public boolean isEnabled() {
    return this == INTERFACE;
  }

  @Override
  public boolean isActive() {
    return this == ADDRESS;
  }
}
