/*
 * Enumerates the kinds of layout object, each with a numeric id, a localized label, the class that
 * models it and a default state instance. Ids map back to constants through a static lookup, and
 * ids 8, 10 and anything above 13 have no constant. The static fromId falls back to UNKNOWN,
 * whereas fromIdOrSelf and withOrdinal fall back to the receiver.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum ObjectType implements Ordinal {

  /**
   * UNKNOWN is the fallback of fromId and the only constant that isKnown rejects.
   */
  UNKNOWN(0, Messages.getMessage("unknown"), Accessory.class, AccessoryColor.NONE),
  ASPECT(1, Messages.getMessage("aspect"), Aspect.class, Block.DEFAULT),
  TURNOUT(2, Messages.getMessage("turnout"), TurnoutElement.class, TurnoutState.NONE),
  SIGNAL(3, Messages.getMessage("signal"), NodeElement.class, MainAspect.NONE),
  DECOUPLER(4, Messages.getMessage("decoupler"), DecouplerElement.class, DecouplerState.NONE),
  RELAY(5, Messages.getMessage("relay"), Relay.class, RelayPins.NONE),
  LIGHT(6, Messages.getMessage("light"), LightElement.class, Indication.DEFAULT),
  SOUND(7, Messages.getMessage("sound"), SoundElement.class, SoundState.DEFAULT),
  CROSSING(9, Messages.getMessage("crossing"), CrossingElement.class, CrossingOrientation.NONE),
  TURNTABLE(11, Messages.getMessage("turntable"), TurntableElement.class, TurntableState.DEFAULT),
  TRANSFER_TABLE(12, Messages.getMessage("transfer.table"), TransferTableElement.class, TransferTableState.DEFAULT),
  SHIFT_TABLE(13, Messages.getMessage("shift.table"), ShiftTableElement.class, ShiftTableResult.DEFAULT);

  private static final OrdinalMap<ObjectType> byId = OrdinalMap.of(values());

  public static ObjectType fromId(int id) {
    return byId.getOrDefault(id, UNKNOWN);
  }

  private final int id;
  private final String label;
  private final Class<?> valueClass;
  private final Address3 defaultState;

  private ObjectType(int id, String label, Class<?> valueClass, Address3 defaultState) {
    this.id = id;
    this.label = label;
    this.valueClass = valueClass;
    this.defaultState = defaultState;
  }

  public boolean isKnown() {
    return this != UNKNOWN;
  }

  @Override
  public int getOrdinal() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public Class<?> getValueClass() {
    return valueClass;
  }

  @Override
  public String toString() {
    return label;
  }

  public boolean isAspect() {
    return this == ASPECT;
  }

  public boolean isTurnout() {
    return this == TURNOUT;
  }

  public boolean isSignal() {
    return this == SIGNAL;
  }

  public boolean isDecoupler() {
    return this == DECOUPLER;
  }

  public boolean isRelay() {
    return this == RELAY;
  }

  public boolean isLight() {
    return this == LIGHT;
  }

  public boolean isSound() {
    return this == SOUND;
  }

  public boolean isCrossing() {
    return this == CROSSING;
  }

  public boolean isTurntable() {
    return this == TURNTABLE;
  }

  public boolean isTransferTable() {
    return this == TRANSFER_TABLE;
  }

  public boolean isShiftTable() {
    return this == SHIFT_TABLE;
  }

  /**
   * True for the three table kinds: turntable, transfer table and shift table.
   */
  public boolean isTableType() {
    return (this == TURNTABLE) || (this == TRANSFER_TABLE) || (this == SHIFT_TABLE);
  }

  /**
   * Gives the runtime class of the default state instance, so TURNOUT reports the class of
   * TurnoutState.NONE.
   */
  public Class<?> getDefaultStateClass() {
    return defaultState.getClass();
  }

  public Address3 getDefaultState() {
    return defaultState;
  }

  /**
   * Unlike the static fromId, an unknown id such as 8 returns this constant instead of UNKNOWN.
   */
  public ObjectType fromIdOrSelf(int id) {
    return byId.getOrDefault(id, this);
  }

  @Override
  public Ordinal withOrdinal(int id) {
    return fromIdOrSelf(id);
  }
}
