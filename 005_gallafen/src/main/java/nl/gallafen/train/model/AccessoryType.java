package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

/**
 * Enumeration of the known layout accessory types.
 *
 * <p>Each entry carries a numeric id, a label, the item class and the default state of the
 * type. Lookups of an unknown id fall back to {@code UNKNOWN}.</p>
 *
 * <ul>
 *   <li>{@code ASPECT} - an {@link Aspected} with {@link Aspect}s</li>
 *   <li>{@code TURNOUT} - a {@link Turnout} with {@link TurnoutState}s</li>
 *   <li>{@code SIGNAL} - a {@link Signal} with {@link SignalState}s</li>
 *   <li>{@code DECOUPLER} - a {@link Decoupler}</li>
 *   <li>{@code RELAY} - a {@link RelayAccessory}</li>
 *   <li>{@code LIGHT} - a {@link Light}</li>
 *   <li>{@code SOUND} - a {@link Sound}</li>
 *   <li>{@code CROSSING} - a {@link Crossing}</li>
 *   <li>{@code TURNTABLE} - a {@link Turntable}</li>
 *   <li>{@code TRANSFER_TABLE} - a {@link TransferTable}</li>
 *   <li>{@code SHIFT_TABLE} - a {@link ShiftTable}</li>
 * </ul>
 *
 */

public enum AccessoryType implements Coded {
    UNKNOWN(0, Messages.get("unknown"), BlockContext.class, UnknownAccessoryState.NONE),
    ASPECT(1, Messages.get("aspect"), Aspected.class, Aspect.NONE),
    TURNOUT(2, Messages.get("turnout"), Turnout.class, TurnoutState.NONE),
    SIGNAL(3, Messages.get("signal"), Signal.class, SignalState.NONE),
    DECOUPLER(4, Messages.get("decoupler"), Decoupler.class, DecouplerState.NONE),
    RELAY(5, Messages.get("relay"), RelayAccessory.class, RelayState.NONE),
    LIGHT(6, Messages.get("light"), Light.class, LightState.DEFAULT),
    SOUND(7, Messages.get("sound"), Sound.class, SoundState.DEFAULT),
    /**
     * Ids are not contiguous, so never derive an id from ordinal().
     */
    CROSSING(9, Messages.get("crossing"), Crossing.class, CrossingState.NONE),
    TURNTABLE(11, Messages.get("turntable"), Turntable.class, TurntableState.DEFAULT),
    TRANSFER_TABLE(12, Messages.get("transfer.table"), TransferTable.class, TransferTableState.DEFAULT),
    SHIFT_TABLE(13, Messages.get("shift.table"), ShiftTable.class, ShiftTableState.DEFAULT);

    /**
     * Built from all constants; gaps in the ids (8, 10) resolve to the fallback given to each
     * lookup.
     */
    private static final CodeLookup<AccessoryType> LOOKUP = CodeLookup.of(AccessoryType.values());

    private final int typeId;
    private final String label;
    private final Class controllerClass;
    private final State defaultState;

    /**
     * Looks up the accessory type with the given numeric id, returning
     * {@link #UNKNOWN} when no type carries that id.
     *
     * @param typeId the numeric type id
     * @return the matching accessory type, or {@code UNKNOWN} when not found
     */
    public static AccessoryType fromId(int typeId) {
        // Any unlisted id, including 8 and 10, returns UNKNOWN rather than null.
        return LOOKUP.get(typeId, UNKNOWN);
    }

    AccessoryType(int typeId, String label, Class controllerClass, State defaultState) {
        this.typeId = typeId;
        this.label = label;
        this.controllerClass = controllerClass;
        this.defaultState = defaultState;
    }

    /**
     * @return {@code true} for any type other than {@code UNKNOWN}
     */
    public boolean isKnown() {
        return this != UNKNOWN;
    }

    /**
     * @return the numeric id of this type
     */
    @Override
    public int getCode() {
        return typeId;
    }

    /**
     * @return the short human-readable name of this type
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the item class of this type
     */
    public Class getControllerClass() {
        return controllerClass;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * @return {@code true} when this type is {@code ASPECT}
     */
    public boolean isAspect() {
        return this == ASPECT;
    }

    /**
     * @return {@code true} when this type is {@code TURNOUT}
     */
    public boolean isTurnout() {
        return this == TURNOUT;
    }

    /**
     * @return {@code true} when this type is {@code SIGNAL}
     */
    public boolean isSignal() {
        return this == SIGNAL;
    }

    /**
     * @return {@code true} when this type is {@code DECOUPLER}
     */
    public boolean isDecoupler() {
        return this == DECOUPLER;
    }

    /**
     * @return {@code true} when this type is {@code RELAY}
     */
    public boolean isRelay() {
        return this == RELAY;
    }

    /**
     * @return {@code true} when this type is {@code LIGHT}
     */
    public boolean isLight() {
        return this == LIGHT;
    }

    /**
     * @return {@code true} when this type is {@code SOUND}
     */
    public boolean isSound() {
        return this == SOUND;
    }


    /**
     * @return {@code true} when this type is {@code CROSSING}
     */
    public boolean isCrossing() {
        return this == CROSSING;
    }

    /**
     * @return {@code true} when this type is {@code TURNTABLE}
     */
    public boolean isTurntable() {
        return this == TURNTABLE;
    }

    /**
     * @return {@code true} when this type is {@code TRANSFER_TABLE}
     */
    public boolean isTransferTable() {
        return this == TRANSFER_TABLE;
    }

    /**
     * @return {@code true} when this type is {@code SHIFT_TABLE}
     */
    public boolean isShiftTable() {
        return this == SHIFT_TABLE;
    }

    /**
     * @return {@code true} when this type is a {@code TURNTABLE}, a {@code TRANSFER_TABLE} or a
     * {@code SHIFT_TABLE}
     */
    public boolean isRotating() {
        return this == TURNTABLE || this == TRANSFER_TABLE || this == SHIFT_TABLE;
    }

    /**
     * @return the class of the default accessory state for this type.
     */
    public Class getStateClass() {
        return defaultState.getClass();
    }

    /**
     * @return the default accessory state for this type.
     */
    public State getDefaultState() {
        return defaultState;
    }


    public AccessoryType withId(int id) {
        // Unlike fromId, an unknown id returns this type rather than UNKNOWN.
        return LOOKUP.get(id, this);
    }

    @Override
    public Coded byCode(int id) {
        return withId(id);
    }
}
