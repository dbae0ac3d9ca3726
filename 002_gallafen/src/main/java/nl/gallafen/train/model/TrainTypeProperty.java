package nl.gallafen.train.model;

import nl.gallafen.util.FlagSet;

/**
 * Property of {@link TrainType2}.
 */
public enum TrainTypeProperty implements StateFlags {
  /** The name of the train type */
  NAME(String.class),
  /** The description of the train type */
  DESCRIPTION(String.class),
  /** The comment of the train type */
  COMMENT(String.class),
  /** The id of the train type */
  ID(Identifier.class),
  /** Options of the train type */
  OPTIONS(FlagSet.class, TrainTypeOption.class),
  /** The active state of the train type */
  ACTIVE(Boolean.class),
  /** The speed limit of the train type */
  SPEED_LIMIT(SpeedLimit.class),
  /** Number of needed occupied parts a train of the type needs */
  RESERVATION_COUNT(Integer.class),
  /** Number of needed occupied parts a train needs at start */
  RESERVED_START_COUNT(Integer.class),
  /** The priority of the train type */
  PRIORITY(Priority.class),
  /** Permissions of the train type */
  PERMISSIONS(BlockAccess.class),
  /** The weight of the train type */
  WEIGHT(TrainWeight.class),
  /**
   * Like the wagon properties, each flag method below is true for exactly one constant.
   */
  ;

  /** All common properties of a train type */
  public static final PropertyKeys COMMON_SET = new PropertyKeys(NAME,
      DESCRIPTION, COMMENT, ID, null, WEIGHT);

  private final Class javaType;
  private final Class valueType;

  /**
   * Creates a new property.
   */
  private TrainTypeProperty(Class javaType) {
    this(javaType, javaType);
  }

  /**
   * Creates a new property.
   */
  private TrainTypeProperty(Class javaType, Class valueType) {
    this.javaType = javaType;
    this.valueType = valueType;
  }

  @Override
  public Class getOwnerClass() {
    return javaType;
  }

  @Override
  public Class getValueClass() {
    return valueType;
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
}
