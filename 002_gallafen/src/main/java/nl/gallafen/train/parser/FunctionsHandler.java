/*
 * Builds a sparse function table from the functions element of a vehicle. Each function child is
 * stored at the array slot given by its nr attribute. The entry is a copy of the catalog channel
 * for its id, with the element's description, momentary, inverted, duration and action settings.
 * An optional value attribute on the functions element is parsed as a binary mask. maxIndex
 * records the highest slot used and limits clearing, growing and the size of the built table.
 */
package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.FunctionTiming;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.util.Codec;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Handles the {@code functions} start element and its child elements from the parsed XML document.
 */
public final class FunctionsHandler extends ElementParser {

    /**
     * Array indexed by nr; slots without a function stay null.
     */
    private Channel[] functions;
    /**
     * Highest nr stored so far, or -1 while none is; reset, ensureCapacity and buildFunctions all
     * stop at this index.
     */
    private int maxIndex = -1;
    private BitMask valueType;
    private FunctionParseState state = FunctionParseState.NONE;
    private final FunctionCatalog functionSet;

    /**
     * Creates a new instance for handling functions.
     *
     * @param context the parser context
     * @param vehicleType the vehicle type whose function catalog is used
     */
    public FunctionsHandler(ParserContext context, VehicleType2 vehicleType) {
        // Starts with room for 12 functions, nr 0 to 11; a higher nr grows the array in
        // ensureCapacity.
        this(context, FunctionCatalog.forKind(vehicleType), 12);
    }

    /**
     * Creates a new instance for handling functions.
     *
     * @param context the parser context
     * @param functionSet the function set of channels to use
     * @param count the initial capacity of the function table
     */
    public FunctionsHandler(ParserContext context, FunctionCatalog functionSet, int count) {
        super(context);
        this.functionSet = functionSet;
        functions = new Channel[count];
        valueType = BitMask.EMPTY;
    }

    @Override
    public String getElementName() {
        return "functions";
    }

    @Override
    public void reset() {
        // Only slots up to maxIndex can be filled, so clearing them empties the table without
        // reallocating it.
        for (int i = 0; i <= maxIndex; i++) {
            functions[i] = null;
        }
        maxIndex = -1;
        valueType = BitMask.EMPTY;
    }

    @Override
    public void begin(Attributes attributes) {
        super.begin(attributes);
        String attr = attributes.getValue("value");
        if (attr != null) {
            // The value attribute is read as binary text; without it the mask keeps its current
            // value, which is BitMask.EMPTY after construction or reset.
            valueType = BitMask.of(Codec.parseBinary((CharSequence) attr));
        }
        state = FunctionParseState.NONE;
    }

    @Override
    @SneakyThrows
    public void startChild(String child, Attributes attributes) {
        switch (state) {
            case NONE:
                if ("function".equals(child)) {
                    state = FunctionParseState.FUNCTION;
                    // nr is required, and a negative value throws; @SneakyThrows lets the checked
                    // exception pass without a throws clause.
                    int index = AttributeReader.readRequiredInt(child, attributes, "nr");
                    if (index < 0) {
                        throw XmlErrors.invalidValue(child, "nr", Integer.toString(index));
                    }
                    String id = FunctionCatalog.normalizeKey(attributes.getValue("id"));
                    // The catalog supplies the channel for the normalised id, and its label
                    // becomes the description when none is given. A repeated nr replaces the
                    // earlier entry.
                    Channel function = functionSet.getOrCreate(id);
                    boolean momentary =
                            AttributeReader.readBoolean(child, attributes, "momentary", false);
                    boolean invert = AttributeReader.readBoolean(child, attributes, "inverted", false);
                    int duration = AttributeReader.readInt(child, attributes, "duration", 0);
                    String name = attributes.getValue("description");
                    if (name == null) {
                        name = function.getLabel();
                    }
                    ensureCapacity(index);
                    functions[index] = function.copyWith(name, momentary, invert, duration);
                    // Without an action the route switches the function during the route.
                    functions[index] = functions[index].withAction(AttributeReader.readEnum(child, attributes, "action", FunctionTiming.ROUTE));
                    if (index > maxIndex) {
                        maxIndex = index;
                    }
                } else {
                    skipChild(child);
                }
                break;
            default:
                skipChild(child);
        }
    }

    @Override
    public void endChild(String child, CharSequence chardata) {
        switch (state) {
            case NONE:
                skipText(child);
                break;
            case FUNCTION:
                state = FunctionParseState.NONE;
                break;
            default:
                break;
        }
    }

    private void ensureCapacity(int index) {
        if (index >= functions.length) {
            // The length doubles until the index fits: with 12 slots and nr 30, 24 is still too
            // small, so the new array has 48. Only slots 0 to maxIndex are copied, because no
            // higher slot has been set.
            int count = functions.length * 2;
            while (count <= index) {
                count *= 2;
            }
            Channel[] oldFunctions = functions;
            functions = new Channel[count];
            for (int i = 0; i <= maxIndex; i++) {
                functions[i] = oldFunctions[i];
            }
        }
    }

    public BitMask getValueType() {
        return valueType;
    }

    /** Builds the parsed function table. */
    public final SparseTable buildFunctions() {
        // A limit of maxIndex + 1 covers every stored nr; it is 0 when no function was read.
        return SparseTable.ofLimit(functions, maxIndex + 1);
    }

    /** Returns the parsed function table. */
    public SparseTable getFunctions() {
        return buildFunctions();
    }

    @Override
    public Object getResult() {
        return getFunctions();
    }
}
