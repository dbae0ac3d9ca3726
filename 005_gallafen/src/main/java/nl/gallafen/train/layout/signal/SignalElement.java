package nl.gallafen.train.layout.signal;

import nl.gallafen.geom.Position;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;

/**
 * A signal element of the layout: it shows a block, and each of its cells stands for one side of
 * that block.
 */
public interface SignalElement extends LayoutElement {

	/**
	 * @return the block the signal shows, or null when it shows none
	 */
	Block2 getAspect();

	/**
	 * @return the side of the block the cell at the position stands for
	 */
	Direction getModeAt(Position position);

	/**
	 * Shows the side of the block that a drop would place a train on.
	 */
	void showMode(Direction mode);
}
