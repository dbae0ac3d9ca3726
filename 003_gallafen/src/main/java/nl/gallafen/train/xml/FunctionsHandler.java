package nl.gallafen.train.xml;

import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.VehicleType2;

/**
 * Reads the "functions" element of a vehicle with the functions parser of the train
 * configuration reader.
 */
public final class FunctionsHandler extends ParserBridge<nl.gallafen.train.parser.FunctionsHandler> {

	public FunctionsHandler(final ConfigContext context, final VehicleType2 vehicleType) {
		super(context, parserContext -> new nl.gallafen.train.parser.FunctionsHandler(parserContext, vehicleType));
	}

	public FunctionsHandler(final ConfigContext context, final FunctionCatalog functionSet, final int count) {
		super(context, parserContext -> new nl.gallafen.train.parser.FunctionsHandler(parserContext, functionSet, count));
	}

	/** The function values the "value" attribute gave; empty when it gave none. */
	public BitMask getValueType() {
		return getParser().getValueType();
	}

	public SparseTable getFunctions() {
		return getParser().getFunctions();
	}
}
