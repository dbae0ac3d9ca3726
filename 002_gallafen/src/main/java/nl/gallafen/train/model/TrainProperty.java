/*
 * Names the train's properties and the classes of their values, with flag queries that single out
 * NAME, ID and ACTIVE. Each constant carries a primary and a secondary class; getOwnerClass and
 * getType return the first, getValueClass and getDetailType the second.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.FlagSet;

/**
 * Train properties with value types; OPTIONS holds FlagSet whose element type is RouteOption2.
 */
public enum TrainProperty implements StateFlags, PropertyKind {

  NAME                 (String.class),
  DESCRIPTION          (String.class),
  COMMENT              (String.class),
  ID                   (Identifier.class),
  OPTIONS              (FlagSet.class, RouteOption2.class),
  ACTIVE               (Boolean.class),
  TYPE                 (RouteType.class),
  REPEAT_COUNT         (Integer.class),
  RESERVATION_COUNT    (Integer.class),
  RESERVED_START_COUNT (Integer.class),
  DIRECTION_CHANGE     (RouteMode.class),
  ITEMS                (TrainRouteItems.class);

  /**
   * Built from NAME, DESCRIPTION, COMMENT, ID and ITEMS, with null passed between ID and ITEMS.
   */
  public static final PropertyKeys lookup = new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, null, ITEMS);

  private final Class primaryType;
  private final Class secondaryType;

  private TrainProperty(final Class type) {
    // One class fills both slots, e.g. NAME gets String as its primary and secondary type.
    this(type, type);
  }

  private TrainProperty(final Class primaryType, final Class secondaryType) {
    this.primaryType = primaryType;
    this.secondaryType = secondaryType;
  }

  @Override
  public Class getOwnerClass() {
    return primaryType;
  }

  @Override
  public Class getValueClass() {
    return secondaryType;
  }

  /**
   * True only for NAME, as is isName.
   */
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

  @Override
  public Class getType() {
    return primaryType;
  }

  @Override
  public Class getDetailType() {
    return secondaryType;
  }

  @Override
  public boolean isName() {
    return this == NAME;
  }

}
