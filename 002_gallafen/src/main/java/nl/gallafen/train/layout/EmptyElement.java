package nl.gallafen.train.layout;

import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TransferTable;

/**
 * A transfer table view without a boundary or model, for a table drawn on its own (as in an icon).
 */
public final class EmptyElement implements BoundaryProvider {

	private TransferTable points = TransferTable.NONE;

	@Override
	public TransferTable getPoints() {
		return points;
	}

	@Override
	public Boundary getBoundary() {
		return null;
	}

	@Override
	public Reservation getModel() {
		return null;
	}

	@Override
	public void repaint() {
		// Nothing is shown by an empty element, so there is nothing to repaint.
	}

	@Override
	public void setViewport(double x, double y, double scale) {
		// An empty element has no viewport of its own.
	}
}
