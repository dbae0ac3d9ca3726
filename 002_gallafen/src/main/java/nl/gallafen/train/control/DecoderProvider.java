package nl.gallafen.train.control;

import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;

/**
 * Supplies the decoders on a bus and names nodes for display.
 */
public interface DecoderProvider {

	ImmutableList getDecoderList(BusProvider prov);

	DecoderHelper getHelper();

	String getNodeName(Identifier node);

	boolean isAvailable();

}
