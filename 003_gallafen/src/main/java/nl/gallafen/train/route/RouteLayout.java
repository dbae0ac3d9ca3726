package nl.gallafen.train.route;

import nl.gallafen.train.layout.BlockReference;
import nl.gallafen.train.model.Block2;

/**
 * The layout a tool works on: it holds the selected block and is redrawn when a tool's text or
 * status changes.
 */
public interface RouteLayout {
	/**
	 * @return the reference to the selected block, or null while nothing was selected yet
	 */
	BlockReference getSelection();

	/**
	 * Selects the block, creating the selection reference when the layout has none yet.
	 */
	void setSelected(Block2 block);

	void refresh();
}
