/*
 * Icon-only column, titled with both the stop and start words, that shows the StopIcons icon
 * chosen for the accessory's stop info, inside StopIcons' empty border.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.PlacedItem;
import nl.gallafen.train.route.StopInfo;
import nl.gallafen.train.swing.editor5.StopIcons;
import nl.gallafen.util.Messages;

public final class RouteStopStartPanel extends BorderedPanel {
	public RouteStopStartPanel( final boolean visible ) {
		super( Messages.getString( "route.stop" ) + " / " + Messages.getString( "route.start" ), StopIcons.emptyBorder, visible );
	}

	protected void updateRouteStop( final Accessory2 accessory ) {
		// A null accessory passes null stop info to forStop instead of failing here.
		final StopInfo stopInfo = accessory != null ? accessory.getStopInfo() : null;
		label.setIcon( StopIcons.forStop( stopInfo ) );
	}

	@Override
	protected void updatePlacedItem( final PlacedItem item ) {
		// The placed item is cast to Accessory2.
		updateRouteStop( (Accessory2) item );
	}
}
