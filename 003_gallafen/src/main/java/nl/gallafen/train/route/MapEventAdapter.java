/*
 * Turns changes to the selected block's section into text or status refreshes of the owning
 * SelectionTool; setSection attaches and detaches it. Unlike the element adapter, it calls the
 * owner directly, not through runLater.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.listener.MapAdapterBase;
import nl.gallafen.train.model.Describable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.MapProperty;
import nl.gallafen.train.model.RouteEventKind;

class MapEventAdapter extends MapAdapterBase {
	final SelectionTool owner;

	MapEventAdapter(final SelectionTool owner) {
		this.owner = owner;
	}

	@Override
	public void onPropertyChanged(final Describable desc, final MapProperty prop, final Object value) {
		// Only active, composition, name and speed-limit changes refresh the text; other
		// properties are ignored.
		switch (prop) {
		case ACTIVE:
		case COMPOSITION:
		case NAME:
		case SPEED_LIMIT:
			owner.refreshText();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLengthChanged(final Describable desc, final float len) {
		owner.refreshText();
	}

	@Override
	public void onStatusChanged(final Describable desc, final Direction dir) {
		owner.refreshStatus();
	}

	@Override
	public void onRouteStateChanged(final Describable desc, final RouteEventKind kind, final Object value) {
		// ROUTE_STATE alone refreshes the status.
		switch (kind) {
		case ROUTE_STATE:
			owner.refreshStatus();
			break;
		default:
			break;
		}
	}
}
