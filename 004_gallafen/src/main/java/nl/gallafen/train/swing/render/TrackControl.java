package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.Item;

public interface TrackControl extends GridCell, ElementMarker, ColouredItem {

	/**
	 * Assigns the model block this control drives.
	 */
	void setBlock(final Item block);

}
