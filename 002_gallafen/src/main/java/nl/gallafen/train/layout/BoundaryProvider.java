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
}
