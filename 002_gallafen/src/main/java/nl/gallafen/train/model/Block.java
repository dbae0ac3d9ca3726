package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Aspect shown by an aspect element (see {@link ElementType#ASPECT}): one of
 * the 32 numbered aspects an extended accessory decoder takes (5 bits), or one
 * of the special values that carry no number. Codes are the values stored in
 * files and sent to clients; a numbered aspect has its number as code.
 */
public enum Block implements State, nl.gallafen.util.CodedEnum {

	NONE(-1, Messages.get("accessory.state.none")),
	ALL(-2, Messages.get("accessory.state.all")),
	/** Start and end of an element show different aspects. */
	MIXED(-3, Messages.get("accessory.state.mixed")),
	/** Selected in a grid, waiting for a numbered aspect. */
	SELECTED(-4, Messages.get("accessory.state.selected")),
	A0(0), A1(1), A2(2), A3(3), A4(4), A5(5), A6(6), A7(7),
	A8(8), A9(9), A10(10), A11(11), A12(12), A13(13), A14(14), A15(15),
	A16(16), A17(17), A18(18), A19(19), A20(20), A21(21), A22(22), A23(23),
	A24(24), A25(25), A26(26), A27(27), A28(28), A29(29), A30(30), A31(31);

	/** Number of numbered aspects. */
	public static final int COUNT = 32;

	private static final EnumLookup<Block> LOOKUP = EnumLookup.of(values());

	private static final Block[] NUMBERED = copyNumbered();

	/** The numbered aspects, by number. */
	public static final ImmutableList<Block> blocks = ImmutableList.copyOf(NUMBERED);

	/** Default state of a new aspect element: the first numbered aspect. */
	public static final Block DEFAULT = A0;

	private static Block[] copyNumbered() {
		final Block[] numbered = new Block[COUNT];
		System.arraycopy(values(), SELECTED.ordinal() + 1, numbered, 0, COUNT);
		return numbered;
	}

	/**
	 * @param code the stored code
	 * @return the value with the code; unknown codes give NONE.
	 */
	public static Block of(int code) {
		return LOOKUP.get(code, NONE);
	}

	/**
	 * Same as {@link #of(int)}, for codes read from a client connection.
	 */
	public static Block fromCode(int code) {
		return of(code);
	}

	/**
	 * @param value the aspect number
	 * @return the numbered aspect; a number out of range gives NONE.
	 */
	public static Block fromValue(int value) {
		return value >= 0 && value < COUNT ? NUMBERED[value] : NONE;
	}

	/**
	 * Same as {@link #fromValue(int)}, for an index in {@link #blocks}.
	 */
	public static Block fromIndex(int index) {
		return fromValue(index);
	}

	/**
	 * Same as {@link #fromValue(int)}, for the aspect bits of a feedback event.
	 */
	public static Block fromFlag(int bits) {
		return fromValue(bits);
	}

	private final int code;
	private final String label;

	private Block(int code) {
		this(code, Integer.toString(code));
	}

	private Block(int code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.ASPECT;
	}

	@Override
	public boolean isNone() {
		return this == NONE;
	}

	/**
	 * @return true for a numbered aspect.
	 */
	public boolean isValid() {
		return code >= 0;
	}

	/**
	 * Same as {@link #isValid()}.
	 */
	public boolean hasValue() {
		return isValid();
	}

	/**
	 * @return true when a value other than the initial NONE is held.
	 */
	public boolean isChanged() {
		return this != NONE;
	}

	/**
	 * The "all" state stands for an aspect that follows a channel condition
	 * instead of a fixed number.
	 */
	public boolean isConditional() {
		return this == ALL;
	}

	/**
	 * @return true for a numbered aspect other than 0, which is off.
	 */
	public boolean isOn() {
		return code > 0;
	}

	/**
	 * @return the aspect number, or the (negative) code of a special value.
	 */
	public int getValue() {
		return code;
	}

	/**
	 * Same as {@link #getValue()}.
	 */
	public int getAspect() {
		return code;
	}

	/**
	 * Same as {@link #getValue()}: numbered aspects stand at their number in {@link #blocks}.
	 */
	public int getIndex() {
		return code;
	}

	/**
	 * @param steps the number of steps, negative to go back
	 * @return the numbered aspect that many steps on, wrapping around; a special value stays.
	 */
	public Block next(int steps) {
		if (!isValid()) {
			return this;
		}
		return fromValue(Math.floorMod(code + steps, COUNT));
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public nl.gallafen.util.CodedEnum byCode(int code) {
		return of(code);
	}

	@Override
	public String toString() {
		return label;
	}
}
