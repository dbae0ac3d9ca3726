/*
 * Supplies route trees for a decoder in dependent route mode by choosing a start step and passing
 * it to RouteFinder2.find. The volatile closed flag links the calls: execute sets it,
 * findLinkIfAllowed returns null while it is set, and findLink clears it.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.TrackUtil;

public final class DependentRouteProvider extends TrainStrategy {

	private volatile boolean closed;

	protected DependentRouteProvider(TrainRouteController controller) {
		super(controller);
	}

	@Override
	public RouteNode findLink(Decoder decoder) {
		closed = false;
		// Unlike findLinkIfAllowed, this passes true to startStep and always searches strictly.
		Step currentStart = TrackUtil.startStep(decoder, RouteMode.DEPENDENT, true);
		return currentStart != null ?
			RouteFinder2.find(decoder, currentStart, true) :
			null;
	}

	@Override
	public RouteNode findLinkIfAllowed(Decoder decoder, boolean strict) {
		if (closed) return null;
		Step currentStart = TrackUtil.startStep(decoder, RouteMode.DEPENDENT, false);
		return currentStart != null ?
			RouteFinder2.find(decoder, currentStart, strict) :
			null;
	}

	@Override
	public void execute() {
		closed = true;
	}
}
