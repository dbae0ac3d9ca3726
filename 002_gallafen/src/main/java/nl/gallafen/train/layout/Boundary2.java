package nl.gallafen.train.layout;

import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.TransferTable;

/**
 * A board item that connects an accessory to a transfer table: the step the table stands at, the
 * boundary of its tracks and the pivot the table is drawn around.
 */
public interface Boundary2 extends BoundaryProvider {

	TransferTable getStep();

	Boundary getBoundary();

	/**
	 * Forgets the pivot the table was drawn around.
	 */
	void reset();

	/**
	 * Sets the point and angle the table is drawn around.
	 */
	void setPivot(double x, double y, double angle);

	/**
	 * The anchors the item is placed on: its boundary.
	 */
	AnchorBase toBase();

	/**
	 * The limits shown: the step the table stands at.
	 */
	Limits getView();
}
