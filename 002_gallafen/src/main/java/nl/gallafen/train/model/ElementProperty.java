package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.FlagSet;

/**
 * The properties of a block, in the order a block is read from a layout file.
 */
public enum ElementProperty implements Enabled {
  NAME(String.class),
  DESCRIPTION(String.class),
  COMMENT(String.class),
  ID(Identifier.class),
  OPTIONS(FlagSet.class),
  INTERFACE(Controller.class),
  ADDRESS(AddressList.class),
  TYPE(BlockType.class),
  DIRECTION(BlockDirection.class),
  ACTIVE(Boolean.class),
  GAUGE(Gauge.class),
  LENGTH(Float.class),
  SHUNT_DISTANCE(Float.class),
  SLOPE(Float.class),
  POLARITY(Polarity.class),
  BOOSTER(Accessory.class),
  RELAY(Relay.class),
  STATION(StationData.class),
  CROSSING(Crossing.class),
  DECOUPLERS(DecouplerValues.class),
  FEEDBACKS(SpanList.class),
  PREV_SIDE_INFO(BlockSideInfo.class),
  NEXT_SIDE_INFO(BlockSideInfo.class),
  ;

  /**
   * The last key is the main one, so a store sized by these keys holds every property.
   */
  public static final PropertyKeys KEY_PROPERTIES = new PropertyKeys(NAME,
    DESCRIPTION, COMMENT, ID, INTERFACE, NEXT_SIDE_INFO);

  private final Class ownerClass;
  private final Class valueClass;

  private ElementProperty(Class ownerClass) {
    this(ownerClass, ownerClass);
  }
  private ElementProperty(Class ownerClass, Class valueClass) {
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
  public boolean isEnabled() {
    return this == INTERFACE;
  }

  /**
   * @return whether this is the side info of either end of the block
   */
  public boolean isSideInfo() {
    return this == PREV_SIDE_INFO || this == NEXT_SIDE_INFO;
  }
}
