package nl.gallafen.train.layout;

import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.TransferTable;

/**
 * Exposes a transfer table and its boundary through the generic switchboard view.
 */
public interface BoundaryProvider extends SwitchboardView {
	TransferTable getPoints();
	Boundary getBoundary();

	@Override
	default AnchorBase getAnchor() {
		// May be null, because Boundary.create returns null for small or unconnected tables.
		return getBoundary();
	}

	@Override
	default Limits getView() {
		return getPoints();
	}

	/**
	 * Sets the point and angle the table's stop and label are drawn around. A table drawn on its
	 * own keeps no such point, so by default nothing is set.
	 */
	default void setPivot(double x, double y, double angle) {
	}

	/**
	 * Forgets the point set by setPivot; by default there is none to forget.
	 */
	default void reset() {
	}
}
