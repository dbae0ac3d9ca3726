/*
 * A grid cell, element marker and coloured item whose block can be set.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.LayoutBlock;

public interface TrackControl extends GridCell, ElementMarker, ColouredItem {

	void setBlock(final LayoutBlock block);

}
