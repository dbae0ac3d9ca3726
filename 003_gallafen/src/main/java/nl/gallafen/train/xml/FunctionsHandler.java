package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.util.Codec;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Reads the "functions" element of a vehicle: each "function" child fills the slot its "nr"
 * names with a channel of the vehicle's function catalog; the "value" attribute gives the
 * function values as binary text.
 */
public final class FunctionsHandler extends ElementHandler {

	private final FunctionCatalog functionSet;
	private Channel[] functions;
	/** The highest slot filled so far; -1 when none is. */
	private int maxIndex = -1;
	private BitMask valueType = BitMask.EMPTY;
	private FunctionMode mode = FunctionMode.NONE;

	public FunctionsHandler(final ConfigContext context, final VehicleType2 vehicleType) {
		// Room for 12 functions to start with; the table grows as needed.
		this(context, FunctionCatalog.forKind(vehicleType), 12);
	}

	public FunctionsHandler(final ConfigContext context, final FunctionCatalog functionSet, final int count) {
		super(context);
		this.functionSet = functionSet;
		this.functions = new Channel[count];
	}

	@Override
	public String elementName() {
		return "functions";
	}

	@Override
	public void reset() {
		for (int i = 0; i <= maxIndex; i++) {
			functions[i] = null;
		}
		maxIndex = -1;
		valueType = BitMask.EMPTY;
	}

	@Override
	public void onStart(final Attributes attributes) {
		final String value = attributes.getValue("value");
		if (value != null) {
			valueType = BitMask.of(Codec.parseBinary(value));
		}
		mode = FunctionMode.NONE;
	}

	@Override
	@SneakyThrows
	public void onChildStart(final String tag, final Attributes attributes) {
		switch (mode) {
		case NONE:
			if ("function".equals(tag)) {
				mode = FunctionMode.FUNCTION;
				final int index = AttributeReader.getRequiredInt(tag, attributes, "nr");
				if (index < 0) {
					throw XmlExceptions.wrongAttributeValue(tag, "nr", Integer.toString(index));
				}
				final Channel function = functionSet.getOrCreate(FunctionCatalog.normalizeKey(attributes.getValue("id")));
				final boolean momentary = AttributeReader.getBoolean(tag, attributes, "momentary", false);
				final boolean inverted = AttributeReader.getBoolean(tag, attributes, "inverted", false);
				final int duration = AttributeReader.getInt(tag, attributes, "duration", 0);
				String description = attributes.getValue("description");
				if (description == null) {
					description = function.getLabel();
				}
				ensureCapacity(index);
				// Slots may come in any order and with gaps; a repeated nr replaces the earlier one.
				functions[index] = function.copyWith(description, momentary, inverted, duration);
				if (index > maxIndex) {
					maxIndex = index;
				}
			} else {
				rejectSubtag(tag);
			}
			break;
		default:
			rejectSubtag(tag);
			break;
		}
	}

	@Override
	public void onChildText(final String tag, final CharSequence text) {
		switch (mode) {
		case NONE:
			endIfMatches(tag);
			break;
		default:
			mode = FunctionMode.NONE;
			break;
		}
	}

	private void ensureCapacity(final int index) {
		if (index >= functions.length) {
			int count = Math.max(functions.length, 1) * 2;
			while (count <= index) {
				count *= 2;
			}
			final Channel[] old = functions;
			functions = new Channel[count];
			System.arraycopy(old, 0, functions, 0, maxIndex + 1);
		}
	}

	/** The function values the "value" attribute gave; empty when it gave none. */
	public BitMask getValueType() {
		return valueType;
	}

	/** Builds the function table read, up to the highest slot filled. */
	public SparseTable buildFunctions() {
		return SparseTable.ofLimit(functions, maxIndex + 1);
	}

	public SparseTable getFunctions() {
		return buildFunctions();
	}

	@Override
	public Object getResult() {
		return getFunctions();
	}
}
