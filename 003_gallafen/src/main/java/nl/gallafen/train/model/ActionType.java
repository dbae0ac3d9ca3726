/*
 * Enumerates the kinds of action, each pairing a numeric code with a localized label that is
 * looked up once, when the enum loads. A static map from code to constant backs every lookup:
 * forObjectType offsets an element type's code from ACCESSORY_CHANGE, while fromId and withOrdinal
 * turn a stored code back into a constant. The is* predicates group constants into families such
 * as function, route, shunt and permission actions.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * Action kinds with stable codes. Codes 41 to 49 are ACCESSORY_CHANGE plus the ElementType code,
 * which forObjectType relies on.
 */
public enum ActionType implements Ordinal {

  RANDOM_DELAY(1, "random.delay"),
  TIME(5),
  INTERFACE_STATE(10, "state.interface"),
  BOOSTER_STATE(20, "state.booster"),
  ACCESSORY_CHANGE(40, "state.accessory"),
  ASPECT_STATE(41, "state.aspect"),
  TURNOUT_STATE(42, "state.turnout"),
  SIGNAL_STATE(43, "state.signal"),
  DECOUPLER_STATE(44, "state.decoupler"),
  RELAY_STATE(45, "state.relay"),
  LIGHT_STATE(46, "state.light"),
  SOUND_STATE(47, "state.sound"),
  CROSSING_STATE(49, "state.crossing"),
  ASPECT_CHANGE(55, "change.aspect"),
  SIGNAL_HOLD(56, "hold.signal"),
  TRACK_ROUTE_STATE(59, "state.trackroute"),
  BLOCK_ACTIVE(60, "active.block"),
  BLOCK_ACTUAL_TRAIN(61, "actual.train.block"),
  BLOCK_SHUNT_TRAIN(62, "shunt.train.block"),
  BLOCK_ROUTE_TRAIN(63, "route.train.block"),
  STATION_ROUTE_TRAIN(64, "route.train.station"),
  STATION_STATE(65, "state.station"),
  LANE_ACTIVE(70, "active.lane"),
  LANE_ACTUAL_CAR(71, "actual.car.lane"),
  LANE_SPEED(72, "speed.lane"),
  INTERSECTION_STATE(75, "state.intersection"),
  TRAIN_FUNCTION(80, "function.train"),
  TRAIN_ROUTE(81, "route.train"),
  TRAIN_SHUNT(82, "shunt.train"),
  TRAIN_PERMISSION(83, "permission.train"),
  TRAIN_CHANGE_TYPE(84, "change.type.train"),
  TRAIN_CHANGE_ROUTE(85, "change.route.train"),
  TRAIN_INFO(88, "info.train"),
  LOCOMOTIVE_FUNCTION(90, "function.locomotive"),
  LOCOMOTIVE_SHUNT(91, "shunt.locomotive"),
  WAGON_FUNCTION(95, "function.wagon"),
  WAGON_SHUNT(97, "shunt.wagon"),
  CAR_FUNCTION(100, "function.car"),
  CAR_ROUTE(101, "route.car"),
  CAR_SHUNT(102, "shunt.car"),
  CAR_PERMISSION(103, "permission.car"),
  CAR_CHANGE_ROUTE(105, "change.route.car"),
  CAR_INFO(108, "info.car"),
  ACTION_ACTIVE(120, "active.action"),
  ACTION_EXEC(121, "execute.action"),
  ACTION_STOP(122, "stop.action"),
  SYSTEM(126, "system"),
  COMMAND_LINE(127, "command.line"),
  TRAIN_SPEED(130, "speed.train"),
  TRAIN_STOP(131, "stop.train"),
  TRAIN_DIRECTION(132, "direction.train"),
  TRAIN_REMOVE(133, "remove.train"),
  ASPECT_WAIT(134, "wait.aspect"),
  ROUTE_STATE(135, "state.route"),
  BLOCK_STATE(136, "state.block"),
  BLOCK_CLEAR(137, "clear.block"),
  WAGON_COUPLE(138, "couple.wagon"),
  WAGON_UNCOUPLE(139, "uncouple.wagon"),
  CAR_SPEED(140, "speed.car"),
  CAR_LIGHT(141, "light.car"),
  CAR_STOP(142, "stop.car"),
  CAR_DISPLAY(143, "display.car"),
  DISPLAY_TEXT(144, "text.display"),
  DISPLAY_CLEAR(145, "clear.display"),
  DISPLAY_STATE(146, "state.display"),
  DOCUMENT_OPEN(147, "open.document"),
  DOCUMENT_CLOSE(148, "close.document"),
  NOTE(149, "note"),
  PANEL(150, "panel"),
  FILE(151, "file"),
  SAVE(152, "save"),
  MESSAGE(153, "message"),
  RESET(154, "reset"),
  FEEDBACK_STATE(155, "state.feedback");

  /**
   * Lookup from code to constant, built from all constants and shared by forObjectType, fromId and
   * withOrdinal.
   */
  private static final OrdinalMap<ActionType> byId = OrdinalMap.of(values());

  public static ActionType forObjectType(ElementType type) {
    // Adds the element type's code to 40; a sum with no constant, such as 48, falls back to
    // RELAY_STATE instead of null.
    return byId.getOrDefault(ACCESSORY_CHANGE.id + type.getCode(), RELAY_STATE);
  }

  private final int id;
  private final String label;

  /**
   * Constants given only a code use their lower-cased name as the message key, so TIME looks up
   * "time"; Locale.ROOT keeps the lower-casing independent of the default locale.
   */
  private ActionType(int code) {
    this.id = code;
    this.label = Messages.getMessage(name().toLowerCase(Locale.ROOT));
  }

  /**
   * Prefixes the suffix, so RANDOM_DELAY looks up "action.type.random.delay".
   */
  private ActionType(int code, String suffix) {
    this.id = code;
    this.label = Messages.getMessage("action.type." + suffix);
  }

  @Override
  public int getOrdinal() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * An unknown code returns this constant rather than null, so the receiver serves as the default:
   * ASPECT_STATE.fromId(48) yields ASPECT_STATE.
   */
  public ActionType fromId(int code) {
    return byId.getOrDefault(code, this);
  }

  public boolean isBasic() {
    // Only RANDOM_DELAY (1) and TIME (5) have codes below 10.
    return id < 10;
  }

  public boolean isFunction() {
    return (this == TRAIN_FUNCTION) || (this == LOCOMOTIVE_FUNCTION) || (this == WAGON_FUNCTION) || (this == CAR_FUNCTION);
  }

  public boolean isRoute() {
    return (this == TRAIN_ROUTE) || (this == CAR_ROUTE);
  }

  public boolean isShunt() {
    return (this == TRAIN_SHUNT) || (this == LOCOMOTIVE_SHUNT) || (this == WAGON_SHUNT) || (this == CAR_SHUNT);
  }

  public boolean isSystem() {
    return this == SYSTEM;
  }

  public boolean isActive() {
    return (this == BLOCK_ACTIVE) || (this == LANE_ACTIVE) || (this == ACTION_ACTIVE);
  }

  public boolean isPermission() {
    return (this == TRAIN_PERMISSION) || (this == CAR_PERMISSION);
  }

  /**
   * Goes through fromId, so an unknown code keeps the current constant.
   */
  @Override
  public Ordinal withOrdinal(int code) {
    return fromId(code);
  }
}
