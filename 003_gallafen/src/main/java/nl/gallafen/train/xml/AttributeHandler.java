/*
 * Collects enum values named by repeated value child elements into an int bitmask and returns them
 * as a FlagSet of the configured enum type. The element name, the value element name and the enum
 * class all come from the constructor, so one class can serve several flag lists. Each value's
 * text is upper-cased and looked up among the enum's constants.
 */
package nl.gallafen.train.xml;

import nl.gallafen.util.FlagSet;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

public class AttributeHandler extends ElementHandler {
	private final Class valueType;

	private final String elementName;
	private final String valueElementName;

	/**
	 * Bitmask of the values seen; it is cleared only by begin, not by onStart, so values
	 * accumulate across elements until begin runs again.
	 */
	private int flags;

	private AttributeState state = AttributeState.NONE;

	public AttributeHandler(final ConfigContext context, final String elementName, final String valueElementName, final Class valueType) {
		super(context);
		this.valueType = valueType;
		this.elementName = elementName;
		this.valueElementName = valueElementName;
	}

	public Class getValueType() {
		return valueType;
	}

	@Override
	public final String elementName() {
		return elementName;
	}

	public final String getValueElement() {
		return valueElementName;
	}

	@Override
	public final void begin() {
		flags = 0;
	}

	@Override
	public final void onStart(final Attributes atts) {
		super.onStart(atts);
		state = AttributeState.NONE;
	}

	@Override
	public final void onChildStart(final String name, final Attributes atts) {
		switch (state) {
		case NONE:
			if (valueElementName.equals(name)) {
				state = AttributeState.VALUE;
			} else {
				rejectSubtag(name);
			}
			break;
		default:
			rejectSubtag(name);
			break;
		}
	}

	@Override
	public final void onChildText(final String name, final CharSequence value) {
		switch (state) {
		case NONE:
			unexpectedText(name);
			break;
		case VALUE:
			final String text = AttributeReader.text(name, value);
			// For example the text slow is looked up as SLOW; repeating a value ORs the same bit
			// again and leaves the mask unchanged.
			final Enum e = parseEnumValue(text);
			if (e != null) {
				// The enum type must implement NamedOrdinal, since each constant is cast to it to
				// find its bit.
				this.flags = this.flags | FlagSet.bitOf((NamedOrdinal) e);
			} else {
				reportInvalidValue(text);
			}
			state = AttributeState.NONE;
			break;
		default:
			state = AttributeState.NONE;
			break;
		}
	}

	/**
	 * By default an unknown value fails the parse with a wrong-contents error naming the value
	 * element; the method is protected and not final, so subclasses may override it.
	 */
	protected void reportInvalidValue(final String value) {
		throw sneakyThrow(XmlExceptions.wrongContents(valueElementName, value));
	}

	public final FlagSet buildFlags() {
		return FlagSet.fromMask(flags, valueType);
	}

	public final FlagSet getFlags() {
		return buildFlags();
	}

	/**
	 * Returns null when the upper-cased text matches no constant, because valueOf throws
	 * IllegalArgumentException for unknown names.
	 */
	private Enum parseEnumValue(final String text) {
		Enum result = null;
		try {
			result = Enum.valueOf(valueType, text.toUpperCase());
		} catch (IllegalArgumentException ex) {
			// ignore
		}
		return result;
	}

	@Override
	public Object getResult() {
		return getFlags();
	}

	// Rethrows the given exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
