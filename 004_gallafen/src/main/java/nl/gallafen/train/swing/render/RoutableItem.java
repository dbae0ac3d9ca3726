/*
 * A layout element that belongs to a block and carries a replaceable block marker.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.LayoutBlock;

public interface RoutableItem extends LayoutElement {

	LayoutBlock getBlock();
	
	BlockMarker getBlockMarker();
	
	void setBlockMarker(BlockMarker block);

}
