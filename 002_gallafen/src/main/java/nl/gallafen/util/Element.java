package nl.gallafen.util;

/**
 * An element of a fixed set of choices, with a code and a label. The code is also its ordinal, so
 * elements can be kept in a {@link FlagSet}.
 */
public interface Element extends CodedValue, NamedOrdinal {

	@Override
	default int getOrdinal() {
		return getCode();
	}

	@Override
	default Ordinal withOrdinal(int value) {
		return (Ordinal) byCode(value);
	}
}
