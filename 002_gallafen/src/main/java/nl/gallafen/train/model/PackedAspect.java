/*
 * Holds a signal aspect as one immutable int whose bit fields carry a type, an ahead value, a
 * flag, a mid value, counts and two high flags, and maps that aspect onto concrete Signal3
 * choices. Instances come only from of and the static factories; of returns a shared constant for
 * each listed pattern, and the unset, invalid and unknown patterns always come back as their
 * shared constants, which the identity checks rely on. The predicates each read one field by
 * masking, and resolve chains them as method references through a BlockSelector, falling back to
 * the context's default signal. getAspect and getSignalAspect instead look the bits up among a
 * function set's options.
 */
package nl.gallafen.train.model;

public final class PackedAspect {

	// --- Constants ---
	private static final int NIBBLE_SHIFT = 4;
	private static final int NIBBLE_MASK = 0xf;
	private static final int EXPECT_SHIFT = 2 * NIBBLE_SHIFT;
	private static final int ADVANCE_SHIFT = 3 * NIBBLE_SHIFT;
	private static final int EXPECT2_SHIFT = 4 * NIBBLE_SHIFT;
	private static final int BLOCK_COUNT_SHIFT = 5 * NIBBLE_SHIFT;

	// Masks
	private static final int TYPE_MASK = 0x0007;
	/**
	 * Covers bits 4 to 7, the field expectCount reads, so counts run from 0 to 15.
	 */
	private static final int EXPECT_MASK = NIBBLE_MASK << NIBBLE_SHIFT; // 0xf0
	private static final int LOW_MASK = 0xff;
	/**
	 * The ahead value uses bits 8 to 10, and FLAGGED sits at bit 11 just above it, so flagging
	 * leaves the ahead value alone: GO_AHEAD_CLEAR_FLAGGED is 0xA01, and 0xA01 & 0x700 gives
	 * 0x200, which is still clear.
	 */
	private static final int AHEAD_MASK = 0x7 << 8; // 0x700
	private static final int ADVANCE_MASK = NIBBLE_MASK << ADVANCE_SHIFT; // 0xf000
	private static final int WORD_MASK = 0xffff;
	/**
	 * The mid value uses bits 16 to 18, and BLOCK_COUNT_FLAG sits at bit 19 just above it: 0x90101
	 * & 0x70000 gives 0x10000, so the count-flagged slow aspect still reads as plain mid.
	 */
	private static final int MID_MASK = 0x7 << 16; // 0x70000
	private static final int BLOCK_COUNT_MASK = NIBBLE_MASK << BLOCK_COUNT_SHIFT; // 0xf00000
	private static final int TOP_MASK = NIBBLE_MASK << 24; // 0xf000000

	// Flags
	private static final int BLOCK_FLAG = 1 << 24; // 0x1000000
	private static final int UPPER_FLAG = 1 << 25; // 0x2000000

	/**
	 * The type codes fit in the three bits of TYPE_MASK. The codes 0 and 7 have no name, and the
	 * unset pattern -1 masks to 7.
	 */
	private static final int TYPE_GO = 1; // 0x01
	private static final int TYPE_STOP = 2; // 0x02
	private static final int TYPE_RESTRICTED = 3; // 0x03
	private static final int TYPE_SHUNT = 4; // 0x04
	private static final int TYPE_SIGHT = 5; // 0x05
	private static final int TYPE_INACTIVE = 6; // 0x06
	/**
	 * Read only by appendPart, which prints a '!' when this bit of a byte is set.
	 */
	private static final int NEGATED_FLAG = 0x08; // 0x08

	private static final int AHEAD_CLEAR = 0x02 << 8; // 0x200
	private static final int AHEAD_CAUTION = 0x03 << 8; // 0x300
	private static final int AHEAD_SLOW = 0x01 << 8; // 0x100
	private static final int AHEAD_DISTANT = 0x04 << 8; // 0x400
	private static final int AHEAD_DISTANT2 = 0x05 << 8; // 0x500

	private static final int FLAGGED = 0x08 << 8; // 0x800

	private static final int MID_A = 0x02 << 16; // 0x20000
	private static final int MID_B = 0x03 << 16; // 0x30000
	private static final int PLAIN_MID = 0x01 << 16; // 0x10000
	private static final int MID_C = 0x04 << 16; // 0x40000
	private static final int MID_D = 0x05 << 16; // 0x50000

	private static final int BLOCK_COUNT_FLAG = 0x08 << 16; // 0x80000

	// Fixed bit patterns
	private static final int UNSET_BITS = -1;
	private static final int INVALID_BITS = -2;
	private static final int UNKNOWN_BITS = -3;
	/**
	 * Each composite is a type ORed with an ahead value and possibly a mid value and a flag, for
	 * example 2 | 0x100 | 0x10000 = 0x10102.
	 */
	private static final int STOP_AHEAD_SLOW_PLAIN_MID = TYPE_STOP | AHEAD_SLOW | PLAIN_MID;
	private static final int GO_AHEAD_CLEAR = TYPE_GO | AHEAD_CLEAR;
	private static final int GO_AHEAD_CLEAR_FLAGGED = GO_AHEAD_CLEAR | FLAGGED;
	private static final int GO_AHEAD_DISTANT_MID_C = TYPE_GO | AHEAD_DISTANT | MID_C;
	private static final int GO_AHEAD_DISTANT_MID_A = TYPE_GO | AHEAD_DISTANT | MID_A;
	private static final int GO_AHEAD_CAUTION_PLAIN_MID = TYPE_GO | AHEAD_CAUTION | PLAIN_MID;
	private static final int GO_AHEAD_CAUTION_MID_A = TYPE_GO | AHEAD_CAUTION | MID_A;
	private static final int GO_AHEAD_CAUTION_MID_C = TYPE_GO | AHEAD_CAUTION | MID_C;
	private static final int GO_AHEAD_SLOW_PLAIN_MID = TYPE_GO | AHEAD_SLOW | PLAIN_MID;
	private static final int GO_AHEAD_SLOW_MID_C = TYPE_GO | AHEAD_SLOW | MID_C;
	private static final int GO_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG = GO_AHEAD_SLOW_PLAIN_MID | BLOCK_COUNT_FLAG;
	private static final int GO_AHEAD_SLOW_MID_A = TYPE_GO | AHEAD_SLOW | MID_A;
	private static final int GO_AHEAD_SLOW_MID_B = TYPE_GO | AHEAD_SLOW | MID_B;
	private static final int RESTRICTED_AHEAD_CLEAR = TYPE_RESTRICTED | AHEAD_CLEAR;
	private static final int RESTRICTED_AHEAD_CLEAR_FLAGGED = RESTRICTED_AHEAD_CLEAR | FLAGGED;
	private static final int RESTRICTED_AHEAD_CAUTION_PLAIN_MID = TYPE_RESTRICTED | AHEAD_CAUTION | PLAIN_MID;
	private static final int RESTRICTED_AHEAD_CAUTION_MID_B = TYPE_RESTRICTED | AHEAD_CAUTION | MID_B;
	private static final int RESTRICTED_AHEAD_CAUTION_MID_A = TYPE_RESTRICTED | AHEAD_CAUTION | MID_A;
	private static final int RESTRICTED_AHEAD_SLOW_PLAIN_MID = TYPE_RESTRICTED | AHEAD_SLOW | PLAIN_MID;
	private static final int RESTRICTED_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG = RESTRICTED_AHEAD_SLOW_PLAIN_MID | BLOCK_COUNT_FLAG;
	private static final int RESTRICTED_AHEAD_SLOW_MID_A = TYPE_RESTRICTED | AHEAD_SLOW | MID_A;
	private static final int RESTRICTED_AHEAD_SLOW_MID_B = TYPE_RESTRICTED | AHEAD_SLOW | MID_B;
	private static final int SHUNT_AHEAD_CLEAR = TYPE_SHUNT | AHEAD_CLEAR;
	private static final int SHUNT_FLAGGED = TYPE_SHUNT | FLAGGED;
	private static final int SHUNT_AHEAD_CLEAR_FLAGGED = SHUNT_AHEAD_CLEAR | FLAGGED;
	private static final int SHUNT_AHEAD_DISTANT_MID_C = TYPE_SHUNT | AHEAD_DISTANT | MID_C;
	private static final int SHUNT_AHEAD_DISTANT_MID_A = TYPE_SHUNT | AHEAD_DISTANT | MID_A;

	// Cache fixed signals
	private static final PackedAspect SIGNAL_UNSET = new PackedAspect(UNSET_BITS);
	private static final PackedAspect SIGNAL_INVALID = new PackedAspect(INVALID_BITS);
	private static final PackedAspect SIGNAL_UNKNOWN = new PackedAspect(UNKNOWN_BITS);
	private static final PackedAspect SIGNAL_STOP = new PackedAspect(TYPE_STOP);
	private static final PackedAspect SIGNAL_STOP_AHEAD_SLOW_PLAIN_MID = new PackedAspect(STOP_AHEAD_SLOW_PLAIN_MID);
	private static final PackedAspect SIGNAL_GO_AHEAD_CLEAR = new PackedAspect(GO_AHEAD_CLEAR);
	private static final PackedAspect SIGNAL_GO_AHEAD_CLEAR_FLAGGED = new PackedAspect(GO_AHEAD_CLEAR_FLAGGED);
	private static final PackedAspect SIGNAL_GO_AHEAD_DISTANT_MID_C = new PackedAspect(GO_AHEAD_DISTANT_MID_C);
	private static final PackedAspect SIGNAL_GO_AHEAD_DISTANT_MID_A = new PackedAspect(GO_AHEAD_DISTANT_MID_A);
	private static final PackedAspect SIGNAL_GO_AHEAD_CAUTION_PLAIN_MID = new PackedAspect(GO_AHEAD_CAUTION_PLAIN_MID);
	private static final PackedAspect SIGNAL_GO_AHEAD_CAUTION_MID_A = new PackedAspect(GO_AHEAD_CAUTION_MID_A);
	private static final PackedAspect SIGNAL_GO_AHEAD_CAUTION_MID_C = new PackedAspect(GO_AHEAD_CAUTION_MID_C);
	private static final PackedAspect SIGNAL_GO_AHEAD_SLOW_PLAIN_MID = new PackedAspect(GO_AHEAD_SLOW_PLAIN_MID);
	private static final PackedAspect SIGNAL_GO_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG = new PackedAspect(GO_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG);
	private static final PackedAspect SIGNAL_GO_AHEAD_SLOW_MID_C = new PackedAspect(GO_AHEAD_SLOW_MID_C);
	private static final PackedAspect SIGNAL_RESTRICTED_AHEAD_CLEAR = new PackedAspect(RESTRICTED_AHEAD_CLEAR);
	private static final PackedAspect SIGNAL_RESTRICTED_AHEAD_CLEAR_FLAGGED = new PackedAspect(RESTRICTED_AHEAD_CLEAR_FLAGGED);
	private static final PackedAspect SIGNAL_RESTRICTED_AHEAD_CAUTION_PLAIN_MID = new PackedAspect(RESTRICTED_AHEAD_CAUTION_PLAIN_MID);
	private static final PackedAspect SIGNAL_RESTRICTED_AHEAD_CAUTION_MID_B = new PackedAspect(RESTRICTED_AHEAD_CAUTION_MID_B);
	private static final PackedAspect SIGNAL_RESTRICTED_AHEAD_CAUTION_MID_A = new PackedAspect(RESTRICTED_AHEAD_CAUTION_MID_A);
	private static final PackedAspect SIGNAL_RESTRICTED_AHEAD_SLOW_PLAIN_MID = new PackedAspect(RESTRICTED_AHEAD_SLOW_PLAIN_MID);
	private static final PackedAspect SIGNAL_RESTRICTED_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG = new PackedAspect(RESTRICTED_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG);
	private static final PackedAspect SIGNAL_RESTRICTED_AHEAD_SLOW_MID_A = new PackedAspect(RESTRICTED_AHEAD_SLOW_MID_A);
	private static final PackedAspect SIGNAL_RESTRICTED_AHEAD_SLOW_MID_B = new PackedAspect(RESTRICTED_AHEAD_SLOW_MID_B);
	private static final PackedAspect SIGNAL_GO_AHEAD_SLOW_MID_A = new PackedAspect(GO_AHEAD_SLOW_MID_A);
	private static final PackedAspect SIGNAL_GO_AHEAD_SLOW_MID_B = new PackedAspect(GO_AHEAD_SLOW_MID_B);
	private static final PackedAspect SIGNAL_SHUNT_AHEAD_DISTANT_MID_C = new PackedAspect(SHUNT_AHEAD_DISTANT_MID_C);
	private static final PackedAspect SIGNAL_SHUNT_AHEAD_DISTANT_MID_A = new PackedAspect(SHUNT_AHEAD_DISTANT_MID_A);
	private static final PackedAspect SIGNAL_SHUNT_AHEAD_CLEAR = new PackedAspect(SHUNT_AHEAD_CLEAR);
	private static final PackedAspect SIGNAL_SHUNT_FLAGGED = new PackedAspect(SHUNT_FLAGGED);
	private static final PackedAspect SIGNAL_SHUNT_AHEAD_CLEAR_FLAGGED = new PackedAspect(SHUNT_AHEAD_CLEAR_FLAGGED);
	private static final PackedAspect SIGNAL_SHUNT = new PackedAspect(TYPE_SHUNT);
	private static final PackedAspect SIGNAL_SIGHT = new PackedAspect(TYPE_SIGHT);
	private static final PackedAspect SIGNAL_INACTIVE = new PackedAspect(TYPE_INACTIVE);
	/**
	 * The yellow light of an intersection lane: a car stops when it still can.
	 */
	private static final PackedAspect SIGNAL_RESTRICTED = new PackedAspect(TYPE_RESTRICTED);

	/**
	 * The whole packed state. It is set once, and equals and hashCode use only this value.
	 */
	private final int bits;

	// Returns the cached instance for known bit patterns.
	public static final PackedAspect of(final int bits) {
		// The match is on the full int, so a pattern with any extra bit falls through to a new
		// instance. Any pattern not listed also gets a new instance on each call, so callers
		// compare aspects with equals rather than ==.
		switch (bits) {
			case UNKNOWN_BITS -> {
				return SIGNAL_UNKNOWN;
			}
			case INVALID_BITS -> {
				return SIGNAL_INVALID;
			}
			case UNSET_BITS -> {
				return SIGNAL_UNSET;
			}
			case TYPE_STOP -> {
				return SIGNAL_STOP;
			}
			case TYPE_SHUNT -> {
				return SIGNAL_SHUNT;
			}
			case TYPE_SIGHT -> {
				return SIGNAL_SIGHT;
			}
			case TYPE_INACTIVE -> {
				return SIGNAL_INACTIVE;
			}
			case GO_AHEAD_CLEAR -> {
				return SIGNAL_GO_AHEAD_CLEAR;
			}
			case RESTRICTED_AHEAD_CLEAR -> {
				return SIGNAL_RESTRICTED_AHEAD_CLEAR;
			}
			case SHUNT_AHEAD_CLEAR -> {
				return SIGNAL_SHUNT_AHEAD_CLEAR;
			}
			case SHUNT_FLAGGED -> {
				return SIGNAL_SHUNT_FLAGGED;
			}
			case GO_AHEAD_CLEAR_FLAGGED -> {
				return SIGNAL_GO_AHEAD_CLEAR_FLAGGED;
			}
			case RESTRICTED_AHEAD_CLEAR_FLAGGED -> {
				return SIGNAL_RESTRICTED_AHEAD_CLEAR_FLAGGED;
			}
			case SHUNT_AHEAD_CLEAR_FLAGGED -> {
				return SIGNAL_SHUNT_AHEAD_CLEAR_FLAGGED;
			}
			case GO_AHEAD_SLOW_PLAIN_MID -> {
				return SIGNAL_GO_AHEAD_SLOW_PLAIN_MID;
			}
			case STOP_AHEAD_SLOW_PLAIN_MID -> {
				return SIGNAL_STOP_AHEAD_SLOW_PLAIN_MID;
			}
			case RESTRICTED_AHEAD_SLOW_PLAIN_MID -> {
				return SIGNAL_RESTRICTED_AHEAD_SLOW_PLAIN_MID;
			}
			case GO_AHEAD_CAUTION_PLAIN_MID -> {
				return SIGNAL_GO_AHEAD_CAUTION_PLAIN_MID;
			}
			case RESTRICTED_AHEAD_CAUTION_PLAIN_MID -> {
				return SIGNAL_RESTRICTED_AHEAD_CAUTION_PLAIN_MID;
			}
			case GO_AHEAD_SLOW_MID_A -> {
				return SIGNAL_GO_AHEAD_SLOW_MID_A;
			}
			case RESTRICTED_AHEAD_SLOW_MID_A -> {
				return SIGNAL_RESTRICTED_AHEAD_SLOW_MID_A;
			}
			case GO_AHEAD_CAUTION_MID_A -> {
				return SIGNAL_GO_AHEAD_CAUTION_MID_A;
			}
			case RESTRICTED_AHEAD_CAUTION_MID_A -> {
				return SIGNAL_RESTRICTED_AHEAD_CAUTION_MID_A;
			}
			case GO_AHEAD_DISTANT_MID_A -> {
				return SIGNAL_GO_AHEAD_DISTANT_MID_A;
			}
			case SHUNT_AHEAD_DISTANT_MID_A -> {
				return SIGNAL_SHUNT_AHEAD_DISTANT_MID_A;
			}
			case GO_AHEAD_SLOW_MID_B -> {
				return SIGNAL_GO_AHEAD_SLOW_MID_B;
			}
			case RESTRICTED_AHEAD_SLOW_MID_B -> {
				return SIGNAL_RESTRICTED_AHEAD_SLOW_MID_B;
			}
			case RESTRICTED_AHEAD_CAUTION_MID_B -> {
				return SIGNAL_RESTRICTED_AHEAD_CAUTION_MID_B;
			}
			case GO_AHEAD_SLOW_MID_C -> {
				return SIGNAL_GO_AHEAD_SLOW_MID_C;
			}
			case GO_AHEAD_CAUTION_MID_C -> {
				return SIGNAL_GO_AHEAD_CAUTION_MID_C;
			}
			case GO_AHEAD_DISTANT_MID_C -> {
				return SIGNAL_GO_AHEAD_DISTANT_MID_C;
			}
			case SHUNT_AHEAD_DISTANT_MID_C -> {
				return SIGNAL_SHUNT_AHEAD_DISTANT_MID_C;
			}
			case GO_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG -> {
				return SIGNAL_GO_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG;
			}
			case RESTRICTED_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG -> {
				return SIGNAL_RESTRICTED_AHEAD_SLOW_PLAIN_MID_COUNT_FLAG;
			}
			default -> {
				return new PackedAspect(bits);
			}
		}
	}

	/**
	 * The factories below return shared constants, so repeated calls give the same object.
	 */
	public static final PackedAspect unset() {
		return SIGNAL_UNSET;
	}

	public static final PackedAspect invalid() {
		return SIGNAL_INVALID;
	}

	public static final PackedAspect unknown() {
		return SIGNAL_UNKNOWN;
	}

	public static final PackedAspect stop() {
		return SIGNAL_STOP;
	}

	public static final PackedAspect goAheadSlowPlainMid() {
		return SIGNAL_GO_AHEAD_SLOW_PLAIN_MID;
	}

	public static final PackedAspect goAheadClear() {
		return SIGNAL_GO_AHEAD_CLEAR;
	}

	public static final PackedAspect goAheadClearFlagged() {
		return SIGNAL_GO_AHEAD_CLEAR_FLAGGED;
	}

	public static final PackedAspect restrictedAheadSlowPlainMid() {
		return SIGNAL_RESTRICTED_AHEAD_SLOW_PLAIN_MID;
	}

	public static final PackedAspect restrictedAheadClear() {
		return SIGNAL_RESTRICTED_AHEAD_CLEAR;
	}

	public static final PackedAspect restrictedAheadCautionPlainMid() {
		return SIGNAL_RESTRICTED_AHEAD_CAUTION_PLAIN_MID;
	}

	public static final PackedAspect goAheadCautionPlainMid() {
		return SIGNAL_GO_AHEAD_CAUTION_PLAIN_MID;
	}

	public static final PackedAspect goAheadCautionMidA() {
		return SIGNAL_GO_AHEAD_CAUTION_MID_A;
	}

	public static final PackedAspect goAheadSlowMidA() {
		return SIGNAL_GO_AHEAD_SLOW_MID_A;
	}

	public static final PackedAspect goAheadSlowMidB() {
		return SIGNAL_GO_AHEAD_SLOW_MID_B;
	}

	public static final PackedAspect goAheadSlowMidC() {
		return SIGNAL_GO_AHEAD_SLOW_MID_C;
	}

	public static final PackedAspect shunt() {
		return SIGNAL_SHUNT;
	}

	public static final PackedAspect shuntFlagged() {
		return SIGNAL_SHUNT_FLAGGED;
	}

	public static final PackedAspect sight() {
		return SIGNAL_SIGHT;
	}

	public static final PackedAspect inactive() {
		return SIGNAL_INACTIVE;
	}

	// The lights an intersection shows on its lanes: red, red with yellow, green, yellow, and
	// drive on sight while the lanes are set by hand.
	public static final PackedAspect blocked() {
		return SIGNAL_STOP;
	}

	/**
	 * Each intersection factory pairs with an exact-bits check further down: blocked with
	 * isBlocking, caution with isAdvancing, advance with isExpecting, expect with isTimed, and
	 * manual with isManual.
	 */
	public static final PackedAspect caution() {
		return SIGNAL_STOP_AHEAD_SLOW_PLAIN_MID;
	}

	public static final PackedAspect advance() {
		return SIGNAL_GO_AHEAD_CLEAR;
	}

	public static final PackedAspect expect() {
		return SIGNAL_RESTRICTED;
	}

	public static final PackedAspect manual() {
		return SIGNAL_SIGHT;
	}

	/**
	 * Private, so of and the static constants are the only ways an instance comes to exist.
	 */
	private PackedAspect(final int bits) {
		this.bits = bits;
	}

	public int getBits() {
		return bits;
	}

	/**
	 * @return the type held in the low three bits: 1 go, 2 stop, 3 restricted, 4 shunt, 5 sight,
	 *         6 inactive
	 */
	public int getType() {
		return bits & TYPE_MASK;
	}

	@Override
	public int hashCode() {
		// Returning the bits stays consistent with equals, which compares only the bits.
		return bits;
	}

	@Override
	public boolean equals(final Object obj) {
		// getClass keeps subclasses from matching, and two separate instances with the same bits
		// are equal.
		return this == obj || (obj != null && getClass() == obj.getClass() && hasSameBits((PackedAspect) obj));
	}

	public boolean hasSameBits(final PackedAspect other) {
		return bits == other.bits;
	}

	public boolean isUnset() {
		// Identity works here because of maps -1 to SIGNAL_UNSET every time and no other code path
		// can build an instance with those bits.
		return this == SIGNAL_UNSET;
	}

	public boolean isInvalid() {
		return this == SIGNAL_INVALID;
	}

	public boolean isUnknown() {
		return this == SIGNAL_UNKNOWN;
	}

	public boolean isGoAheadSlow() {
		// Each combined check requires both its type and its ahead value to match.
		return isGoKind() && isAheadSlow();
	}

	public boolean isGoAheadCaution() {
		return isGoKind() && isAheadCaution();
	}

	public boolean isGoAheadClear() {
		return isGoKind() && isAheadClear();
	}

	public boolean isStopAheadSlow() {
		return isStopKind() && isAheadSlow();
	}

	public boolean isGoKind() {
		return (bits & TYPE_MASK) == TYPE_GO;
	}

	public boolean isStopKind() {
		return (bits & TYPE_MASK) == TYPE_STOP;
	}

	/**
	 * Whether the aspect holds a train at its signal, i.e. it is a stop aspect. Listeners of a
	 * side are handed its previous aspect, so a train leaves when an engaged aspect gives way to
	 * one that is not.
	 */
	public boolean isEngaged() {
		return isStopKind();
	}

	public boolean isNotStopKind() {
		return (bits & TYPE_MASK) != TYPE_STOP;
	}

	public boolean isRestricted() {
		return (bits & TYPE_MASK) == TYPE_RESTRICTED;
	}

	public boolean isRestrictedAheadSlow() {
		return isRestricted() && isAheadSlow();
	}

	public boolean isNotRestricted() {
		return (bits & TYPE_MASK) != TYPE_RESTRICTED;
	}

	public boolean isShunt() {
		return (bits & TYPE_MASK) == TYPE_SHUNT;
	}

	public boolean isFlaggedShunt() {
		return isShunt() && isFlagged();
	}

	public boolean isSight() {
		return (bits & TYPE_MASK) == TYPE_SIGHT;
	}

	/**
	 * The aspect of the function set that shows this state: the first of its options with these
	 * bits, or its default signal when none has them.
	 */
	public Signal3 getAspect(final SymbolKind functionSet) {
		// Walks the options in the order getOptions returns them and casts each one to Signal3. A
		// match means equal bits, so an uncached instance from of can still match.
		for (final Object option : functionSet.getOptions()) {
			if (equals(((Signal3) option).getAspect())) {
				return (Signal3) option;
			}
		}
		return functionSet.getDefaultSignal();
	}

	/**
	 * The aspect of the function set that shows this state, as {@link #getAspect(SymbolKind)},
	 * or its default signal when the signal's mapping cannot show that aspect.
	 */
	public Signal3 getSignalAspect(final SymbolKind functionSet, final StateMapping mapping) {
		final Signal3 aspect = getAspect(functionSet);
		// A null mapping places no limit, so the aspect from getAspect is kept.
		return (mapping == null || mapping.hasOutputState(aspect)) ? aspect : functionSet.getDefaultSignal();
	}

	public boolean isInactive() {
		return (bits & TYPE_MASK) == TYPE_INACTIVE;
	}

	/**
	 * Red at an intersection; the next group of lanes is chosen from here.
	 */
	public boolean isBlocking() {
		// Compares the whole int. A stop aspect with extra bits, such as 0x10102, is stop kind but
		// not blocking.
		return bits == TYPE_STOP;
	}

	/**
	 * Red with yellow at an intersection; green follows.
	 */
	public boolean isAdvancing() {
		return bits == STOP_AHEAD_SLOW_PLAIN_MID;
	}

	/**
	 * Green at an intersection; yellow follows.
	 */
	public boolean isExpecting() {
		return bits == GO_AHEAD_CLEAR;
	}

	/**
	 * Yellow at an intersection; red follows for the transition time.
	 */
	public boolean isTimed() {
		return bits == TYPE_RESTRICTED;
	}

	/**
	 * Drive on sight: the intersection's lanes are set by hand.
	 */
	public boolean isManual() {
		return bits == TYPE_SIGHT;
	}

	public boolean isAheadClear() {
		return (bits & AHEAD_MASK) == AHEAD_CLEAR;
	}

	public boolean isFlaggedAheadClear() {
		return isAheadClear() && isFlagged();
	}

	public boolean isNotAheadClear() {
		return (bits & AHEAD_MASK) != AHEAD_CLEAR;
	}

	public boolean isAheadCaution() {
		return (bits & AHEAD_MASK) == AHEAD_CAUTION;
	}

	/**
	 * A steady aspect shows its lamps lit all the time; a flagged aspect flashes.
	 */
	public boolean isSteady() {
		return isNotFlagged();
	}

	public boolean isFlagged() {
		// Tests bit 11, which no ahead or type check reads. The same ahead value can therefore be
		// steady or flagged.
		return (bits & FLAGGED) == FLAGGED;
	}

	public boolean isNotFlagged() {
		return (bits & FLAGGED) != FLAGGED;
	}

	public boolean isAheadSlow() {
		return (bits & AHEAD_MASK) == AHEAD_SLOW;
	}

	public boolean isAheadDistant() {
		return (bits & AHEAD_MASK) == AHEAD_DISTANT;
	}

	public boolean isAheadDistant2() {
		return (bits & AHEAD_MASK) == AHEAD_DISTANT2;
	}

	public boolean isPlainMid() {
		return (bits & MID_MASK) == PLAIN_MID;
	}

	public boolean isMidA() {
		return (bits & MID_MASK) == MID_A;
	}

	public boolean isMidB() {
		return (bits & MID_MASK) == MID_B;
	}

	public boolean isMidNotPlainOrB() {
		final int midBits = bits & MID_MASK;
		// Mid values 2, 4, 5, 6 and 7 pass. Mid values 0 (none), 1 (plain) and 3 (B) fail.
		return midBits != 0 && midBits != PLAIN_MID && midBits != MID_B;
	}

	public boolean hasBlockCountFlag() {
		return (bits & BLOCK_COUNT_FLAG) == BLOCK_COUNT_FLAG;
	}

	public boolean isMidAOrBlockCountFlag() {
		// In resolve, these let the block count flag stand in for the mid value once the count
		// flag is set.
		return isMidA() || hasBlockCountFlag();
	}

	public boolean isMidBOrBlockCountFlag() {
		return isMidB() || hasBlockCountFlag();
	}

	public boolean isBlock() {
		return (bits & BLOCK_FLAG) != 0;
	}

	public boolean isUpper() {
		return (bits & UPPER_FLAG) != 0;
	}

	private int topBits() {
		return bits & TOP_MASK;
	}

	public int expectCount() {
		// Masking before the shift keeps the result between 0 and 15 even for negative patterns,
		// for example 0x31 gives 3.
		return (bits & EXPECT_MASK) >> NIBBLE_SHIFT;
	}

	public int advanceCount() {
		// Bits 12 to 15. For unset (-1), this gives 15.
		return (bits & ADVANCE_MASK) >> ADVANCE_SHIFT;
	}

	public int blockCount() {
		// Bits 20 to 23.
		return (bits & BLOCK_COUNT_MASK) >> BLOCK_COUNT_SHIFT;
	}

	/**
	 * The count of this aspect itself (the expect count): the step a restricted or shunt aspect
	 * limits the train to. BlockSelector ranks aspects by it first.
	 */
	public int getLength() {
		return expectCount();
	}

	public boolean hasLength() {
		// A zero expect count means the aspect sets no length.
		return expectCount() != 0;
	}

	/**
	 * The count announced for the next signal (the advance count), the one shown on the expected
	 * side. BlockSelector ranks aspects by it after the expect count.
	 */
	public int getSpeed() {
		return advanceCount();
	}

	public boolean isOpen() {
		// A zero advance count means the aspect announces nothing for the next signal.
		return advanceCount() != 0;
	}

	// Shifts the current low word one byte up and places the given type in the low byte.
	private PackedAspect withType(final int type) {
		final int low = (type & LOW_MASK);
		if ((isUnset() || isSight() || isInactive())) {
			return of(low | AHEAD_CLEAR);
		}
		return of(low | (bits & WORD_MASK) << EXPECT_SHIFT);
	}

	public PackedAspect withFlag() {
		// Returns the same instance when bit 11 is already set, which includes unset.
		if (isFlagged()) {
			return this;
		}
		// of can return a cached constant here: shunt 0x4 becomes 0x804, which is
		// SIGNAL_SHUNT_FLAGGED.
		return of(bits | FLAGGED);
	}

	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		// Decodes three bytes: the low byte, then bits 8 to 15 as Expect, then bits 16 to 23 as
		// Advance. For 0x10102 this gives "Stop, Expect Go, Advance Go". A zero byte prints
		// nothing, so zero bits give an empty string.
		appendPart(result, "", bits);
		appendPart(result, "Expect", bits >>> EXPECT_SHIFT);
		appendPart(result, "Advance", bits >>> (EXPECT2_SHIFT));
		if (isUpper()) {
			result.append(", Upper");
		}
		if (isBlock()) {
			result.append(", Block");
		}
		return result.toString();
	}

	private static void appendPart(final StringBuilder result, final String name, final int bits) {
		// The type comes from the low three bits, the extra number from bits 4 to 7 and the '!'
		// from bit 3. For example, a byte of 0x08 prints "-!".
		final int aspect = bits & 0xFF;
		if (aspect == 0) {
			return;
		}

		final String nameText = typeName(aspect);
		final int extra = (aspect >> NIBBLE_SHIFT) & NIBBLE_MASK;
		final boolean negated = (aspect & NEGATED_FLAG) != 0;
		if (!name.isEmpty()) {
			result.append(", ").append(name).append(' ');
		}
		result.append(nameText);
		if (extra != 0) {
			result.append(" (").append(extra).append(')');
		}
		if (negated) {
			result.append('!');
		}
	}

	private static String typeName(final int aspect) {
		// Code 0 prints "-", and code 7 falls to "???".
		return switch (aspect & 0x07) {
			case TYPE_GO -> {
				yield "Go";
			}
			case TYPE_STOP -> {
				yield "Stop";
			}
			case TYPE_RESTRICTED -> {
				yield "Restricted";
			}
			case TYPE_SHUNT -> {
				yield "Shunt";
			}
			case TYPE_SIGHT -> {
				yield "Sight";
			}
			case TYPE_INACTIVE -> {
				yield "Inactive";
			}
			case 0 -> {
				yield "-";
			}
			default -> {
				yield "???";
			}
		};
	}

	public Signal3 resolve(final Locomotive3 locomotive) {
		// Uses the locomotive's signal context together with the locomotive's own state mapping.
		return resolve(locomotive.getSignalContext(), locomotive.getStateMapping());
	}

	public Signal3 resolve(final SymbolKind context) {
		// Uses the context's own state mapping.
		return resolve(context, context.getStateMapping());
	}

	/**
	 * Picks a concrete signal for this aspect through a BlockSelector. Each branch tries stricter
	 * matches first and then looser fallbacks. If nothing matches, the context's default signal is
	 * returned. INVALID_BITS and UNKNOWN_BITS also pass isInactive and isSight, so the sight and
	 * inactive checks exclude them and leave them to their own branches below.
	 */
	public Signal3 resolve(final SymbolKind context, final StateMapping mapping) {
		// The rules are read only in the go-caution, go-slow and restricted branches.
		final AspectRules rules = context.getRules();
		// One selector per call, built over this aspect and the mapping that filters the
		// candidates.
		final BlockSelector builder = new BlockSelector(this, mapping);
		Signal3 result = null;
		// The type decides the branch in this order: stop, go, restricted, shunt, sight, inactive,
		// unknown, invalid. Type 0, as in of(0), and type 7, as in unset, both end in the last
		// branch.
		if (isStopKind()) {
			if (isAheadSlow()) {
				result = builder.findFirstOrFallback(PackedAspect::isStopAheadSlow, PackedAspect::isStopKind);
			}
			else {
				// A plain stop falls back to a sight aspect rather than to another stop.
				result = builder.findFirstOrFallback(PackedAspect::isStopKind, PackedAspect::isSight);
			}
		}
		else if (isGoKind()) {
			if (isAheadClear()) {
				// A flagged clear aspect asks for clear and flagged; a steady one asks for go
				// clear and not flagged.
				if (isFlagged()) {
					result = builder.findBothMatching(PackedAspect::isAheadClear, PackedAspect::isFlagged);
				}
				else {
					result = builder.findBothMatching(PackedAspect::isGoAheadClear, PackedAspect::isNotFlagged);
				}
				if (result == null) {
					// Runs when the strict pair fails: clear first, then not restricted, then
					// anything that is not a stop.
					result = builder.findFirstWithFallback(PackedAspect::isAheadClear, PackedAspect::isNotRestricted, PackedAspect::isNotStopKind);
				}
			}
			else if (isAheadDistant()) {
				result = builder.findFirstWithFallback(PackedAspect::isAheadDistant, PackedAspect::isNotRestricted,
						PackedAspect::isAheadClear);
			}
			else if (isAheadDistant2()) {
				// Steps down from distant2 to distant. The check at 783 then steps down further to
				// a clear aspect that is not restricted.
				result = builder.findFirstWithFallback(PackedAspect::isAheadDistant2, PackedAspect::isNotRestricted,
						PackedAspect::isAheadDistant);
				if (result == null) {
					result = builder.findBothMatching(PackedAspect::isAheadClear, PackedAspect::isNotRestricted);
				}
			}
			else if (isAheadCaution()) {
				// The advance-aspect search runs only when the block count flag is set or the
				// rules enable advance aspects, and only for mid values 2, 4, 5, 6 and 7.
				if (hasBlockCountFlag() || rules.useAdvanceAspects()) {
					if (isMidNotPlainOrB()) {
						result = builder.findPreferred(PackedAspect::isGoAheadCaution, PackedAspect::isMidA);
					}
				}
				if (result == null) {
					result = builder.findFirstWithFallback(PackedAspect::isAheadCaution, PackedAspect::isNotRestricted, PackedAspect::isNotStopKind);
				}
			}
			else {
				// Every ahead value not handled above lands here, including slow (1) and the
				// unnamed values 0, 6 and 7.
				final boolean countFlag = hasBlockCountFlag();
				if (countFlag || rules.useAdvanceAspects()) {
					if (isMidNotPlainOrB()) {
						// With the count flag set, an aspect that has only the block count flag
						// also counts as a half match.
						final AspectPredicate isHalf = countFlag ? PackedAspect::isMidAOrBlockCountFlag : PackedAspect::isMidA;
						result = builder.findBothMatching(PackedAspect::isGoAheadSlow, isHalf);
						if (result == null) {
							result = builder.findFirstWithFallback(isHalf, PackedAspect::isGoKind, PackedAspect::isNotStopKind);
						}
					}
					else if (isMidB()) {
						final AspectPredicate isHalf = countFlag ? PackedAspect::isMidBOrBlockCountFlag : PackedAspect::isMidB;
						result = builder.findBothMatching(PackedAspect::isGoAheadSlow, isHalf);
						if (result == null) {
							result = builder.findFirstWithFallback(isHalf, PackedAspect::isGoKind, PackedAspect::isNotStopKind);
						}
					}
				}
				// Fall back
				if (result == null) {
					// Runs whenever the advance search was skipped or found nothing, and tries a
					// plain-mid go slow aspect first.
					result = builder.findBothMatching(PackedAspect::isGoAheadSlow, PackedAspect::isPlainMid);
					if (result == null) {
						result = builder.findFirstWithFallback(PackedAspect::isGoKind, PackedAspect::isAheadSlow, PackedAspect::isNotStopKind);
					}
				}
			}
		}
		else if (isRestricted()) { // Restricted
			if (isAheadClear()) {
				if (isFlagged()) {
					result = builder.findFirst(PackedAspect::isFlaggedAheadClear);
				}
				if (result == null) {
					result = builder.findFirstWithFallback(PackedAspect::isAheadClear, PackedAspect::isRestricted, PackedAspect::isNotStopKind);
				}
			}
			else if (isAheadDistant()) {
				result = builder.findFirstWithFallback(PackedAspect::isAheadDistant, PackedAspect::isRestricted, PackedAspect::isAheadClear);

			}
			else if (isAheadDistant2()) {
				result = builder.findFirstWithFallback(PackedAspect::isAheadDistant2, PackedAspect::isRestricted, PackedAspect::isAheadDistant);
				if (result == null) {
					result = builder.findBestOrAlternate(PackedAspect::isAheadClear,
							PackedAspect::isRestricted);
				}
			}
			else if (isAheadCaution()) {
				// The rules may return null for this aspect, in which case the search goes
				// straight to the restricted caution fallback.
				final AspectPredicate nextMid = rules.predicateFor(this);
				if (nextMid != null) {
					result = builder.findBestOrAlternate(nextMid, PackedAspect::isNotAheadClear);
				}
				if (result == null) {
					result = builder.findFirstWithFallback(PackedAspect::isRestricted, PackedAspect::isAheadCaution, PackedAspect::isNotStopKind);
				}
			}
			else {
				final boolean countFlag = hasBlockCountFlag();
				if (countFlag || rules.useAdvanceAspects()) {
					final AspectPredicate isHalf;
					if (isMidNotPlainOrB()) {
						isHalf = countFlag ? PackedAspect::isMidAOrBlockCountFlag : PackedAspect::isMidA;
					}
					else if (isMidB()) {
						isHalf = countFlag ? PackedAspect::isMidBOrBlockCountFlag : PackedAspect::isMidB;
					}
					else {
						// When the mid value is plain or absent, a restricted ahead slow aspect
						// serves as the half match.
						isHalf = PackedAspect::isRestrictedAheadSlow;
					}
					// advanceFirst swaps which predicate comes first, the half match or the
					// restricted type.
					if (rules.advanceFirst()) {
						result = builder.findFirstWithFallback(isHalf, PackedAspect::isRestricted, PackedAspect::isNotStopKind);
					}
					else {
						result = builder.findFirstWithFallback(PackedAspect::isRestricted, isHalf, PackedAspect::isNotStopKind);
					}
				}
				// Fall back
				if (result == null) {
					result = builder.findFirstWithFallback(PackedAspect::isRestricted, PackedAspect::isAheadSlow, PackedAspect::isNotStopKind);
				}
			}
		}
		else if (isShunt()) { // Shunt
			// On a fixed route, the flag and this aspect's own ahead value play no part.
			if (context.getRoute().isFixed()) {
				result = builder.findFirstOrFallback(PackedAspect::isAheadClear, PackedAspect::isAheadCaution);
			}
			else {
				// Keeps whether this aspect is clear, so the shunt that is found agrees with it on
				// that point.
				final AspectPredicate nextMid = isAheadClear() ? PackedAspect::isAheadClear : PackedAspect::isNotAheadClear;
				if (isFlagged()) {
					result = builder.findFirstWithFallback(PackedAspect::isFlaggedShunt, nextMid, PackedAspect::isShunt);
				}
				else {
					result = builder.findBothMatching(PackedAspect::isShunt, nextMid);
				}
				if (result == null) {
					// When no shunt aspect fits, the predicate the rules supply for shunting is
					// tried with the same clear-or-not condition.
					result = builder.findBothMatching(rules.shuntPredicate(), nextMid);
				}
			}
		}
		else if (isSight() && !isUnknown()) { // Sight
			// A sight aspect can also resolve to a shunt or stop aspect, which are passed as the
			// further candidates.
			result = builder.findFirstOfAny(PackedAspect::isSight,
					new AspectPredicate[]{PackedAspect::isShunt, PackedAspect::isStopKind});
		}
		else if (isInactive() && !isInvalid()) { // Inactive
			result = builder.findFirstOrFallback(PackedAspect::isInactive, PackedAspect::isStopKind);
		}
		else if (isUnknown()) { // Unknown
			result = builder.findFirstOrFallback(PackedAspect::isUnknown, PackedAspect::isStopKind);
		}
		else if (isInvalid()) { // Invalid
			// No search is made for invalid. If the context's invalid signal is null, the line
			// below turns it into the default signal.
			result = context.getInvalidSignal();
		}
		else { // Unset
			result = builder.findFirstOrFallback(PackedAspect::isUnset, PackedAspect::isStopKind);
		}
		// Every branch can leave the result null, so this is the single place that supplies the
		// default.
		return result != null ? result : context.getDefaultSignal();
	}
}
