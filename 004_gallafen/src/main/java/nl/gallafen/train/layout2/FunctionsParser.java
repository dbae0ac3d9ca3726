/*
 * Collects the numbered "function" elements of a functions section into an array indexed by their
 * nr. Each entry is resolved through the KnownFunctions factory from the normalized id, the
 * description and the momentary flag. The array grows on demand, and lastIndex tracks the highest
 * number seen. build then exposes indices 0 to lastIndex as a SparseList, with unset numbers left
 * null. A repeated nr overwrites the earlier entry.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.SparseList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class FunctionsParser extends BaseElementParser {

	private final KnownFunctions factory;
	/**
	 * Index equals function number; numbers never given stay null.
	 */
	private Function[] functions;
	/**
	 * -1 means no function yet, so build yields a prefix of length 0.
	 */
	private int lastIndex = -1;
	private FunctionsState state = FunctionsState.NONE;
	
	public FunctionsParser(ParserContext context, KnownFunctions factory) {
		this(context, factory, 12);
	}
	
	public FunctionsParser(ParserContext context, KnownFunctions factory, int capacity) {
		super(context);
		this.factory = factory;

		functions = new Function[capacity];
	}
	
	public String getTagName() {
		return "functions";
	}
	
	public void reset() {
		// Only indices up to lastIndex can be non-null, so clearing stops there.
		for (int x = 0; x <= lastIndex; x++) {
			functions[x] = null;
		}
		lastIndex = -1;
	}
	
	@Override
	public void start(Attributes atts) throws SAXException {
		super.start(atts);
		state = FunctionsState.NONE;
	}
	
	public void startElement(String name, Attributes atts) throws SAXException {
		switch (state) {
		case NONE:
			if ("function".equals(name)) {
				state = FunctionsState.FUNCTION;
				int nr = XmlAttributes.getRequiredInt(name, atts, "nr");
				String simpleId = atts.getValue("id");
				String id = KnownFunctions.normalizeName(simpleId);
				String description = atts.getValue("description");
				boolean momentary = XmlAttributes.getBoolean(name, atts, "momentary", false);
				// Negative numbers are rejected; MAX_VALUE is excluded because storing it would
				// need an array of MAX_VALUE + 1 slots.
				if (nr >= 0 && nr < Integer.MAX_VALUE) {
					ensureCapacity(nr);
					functions[nr] = factory.resolve(id, description, momentary);
					if (nr > lastIndex) {
						lastIndex = nr;
					}
				}
				else {
					throw XmlErrors.invalidValue(name, "nr", Integer.toString(nr));
				}
			}
			else {
				skipElement(name);
			}
			break;

		default:
			skipElement(name);
			break;
		}
	}
	
	public void endElement(String name, CharSequence content) throws LicenseException {
		switch (state) {
		case NONE:
			finishSection(name);
			break;

		case FUNCTION:
			state = FunctionsState.NONE;
			break;
		}
	}
	
	private void ensureCapacity(int functionNr) {
		if (functionNr < functions.length) {
			return;
		}
		// The size doubles until it exceeds the number, e.g. length 12 and nr 30 give 24, then 48;
		// max(…, 1) keeps a zero capacity from staying zero, and long arithmetic avoids int
		// overflow.
		long newSize = Math.max(functions.length, 1) * 2L;
		while (newSize <= functionNr) {
			newSize *= 2;
		}
		if (newSize > Integer.MAX_VALUE) {
			// If doubling passes the int range, the array grows to exactly nr + 1 instead.
			newSize = functionNr + 1L;
		}
		Function[] newFunctions = new Function[(int) newSize];
		for (int x = 0; x <= lastIndex; x++) {
			newFunctions[x] = functions[x];
		}
		functions = newFunctions;
	}
	
	public final SparseList build() {
		// Only the filled prefix is exposed: functions 0, 2 and 5 give a list of 6 with gaps at 1,
		// 3 and 4.
		return SparseList.ofPrefix(functions, lastIndex + 1);
	}

	public SparseList getFunctions() {
		return build();
	}
	
	public Object getResult() {
		return getFunctions();
	}
}
