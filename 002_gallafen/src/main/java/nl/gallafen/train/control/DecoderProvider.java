package nl.gallafen.train.control;

import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Supplies the decoders on a bus and names nodes for display.
 */
public interface DecoderProvider {

	ImmutableList getDecoderList(BusProvider prov);

	DecoderHelper getHelper();

	String getNodeName(Identifier node);

	boolean isAvailable();

	/**
	 * The groupings an item on the given input device may be shown in, or null when this provider
	 * offers no choice for it.
	 */
	default ImmutableList getOptions(FeedbackDevice device) {
		return null;
	}

	/**
	 * The caption of the choice of {@link #getOptions(FeedbackDevice)}.
	 */
	default String getTitle() {
		return Messages.get("item.id.node");
	}

	/**
	 * The grouping chosen while the item has none of its own.
	 */
	default Grouping getDefault() {
		return Grouping.NORMAL;
	}

}
