package nl.gallafen.train.model;

import nl.gallafen.text.Alignment;
import nl.gallafen.util.ItemRef;

/**
 * Base of the feedback layouts of a block: where its contacts sit and how they are aligned.
 */
public abstract class FeedbackBase {

	/**
	 * @return a reference to the location, or an empty reference for none
	 */
	protected static ItemRef toReference(Location location) {
		return location != null ? ItemRef.of(Location.class, location) : ItemRef.empty(Location.class);
	}

	/**
	 * @return how the contacts of the layout are aligned
	 */
	public abstract Alignment getAlignment();
}
