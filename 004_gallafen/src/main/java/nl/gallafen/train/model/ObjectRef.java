package nl.gallafen.train.model;

/**
 * <p>
 * Typed numeric object reference, packing a {@link RefType} in the upper 8
 * bits and a value of up to 24 bits in the lower bits; the type
 * {@link RefType#NONE} is the zero-state.
 * </p>
 */
public abstract class ObjectRef {
	private static final int TYPE_SHIFT = 24;
	/**
	 * The mask keeps 24 bits, so values above 0xFFFFFF are truncated in toCode; for example a LOC
	 * with value 5 encodes as 0x01000005.
	 */
	private static final int VALUE_MASK = 0x00ffffff;

	/**
	 * Factory method to produce a concrete ObjectRef based on given encoding.
	 */
	public static ObjectRef fromCode(int encoded) {
		// The unsigned shift keeps the type code in 0..255 even when the top bit is set; unknown
		// types decode to EmptyRef.
		final RefType type = RefType.fromCode(encoded >>> TYPE_SHIFT);
		ObjectRef result;
		switch(type) {
		case LOC:
			result = LocoAddress.decode(encoded & VALUE_MASK);
			break;
		default:
			result = EmptyRef.INSTANCE;
		}
		return result;
	}

	protected ObjectRef() {
		// empty
	}

	/**
	 * Answer the actual type packed in this reference
	 */
	protected abstract RefType getType();

	/**
	 * Answer the opaque value packed in this reference (usually a literal address
	 * or id)
	 */
	protected abstract int getValue();

	/**
	 * Answer the packed representation in storage (type in the upper 8 bits,
	 * value in the lower 24 bits)
	 */
	public final int toCode() {
		// The type code is shifted into the top 8 bits, so codes above 255 would lose bits.
		return (getType().getCode() << TYPE_SHIFT) | (getValue() & VALUE_MASK);
	}

	@Override
	public int hashCode() {
		return toCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if(this == obj) {
			result = true;
		} else if(obj == null || getClass() != obj.getClass()) {
			result = false;
		} else {
			final ObjectRef other = (ObjectRef)obj;
			// References are equal when their packed codes match and their classes are the same.
			result = toCode() == other.toCode();
		}
		return result;
	}
}
