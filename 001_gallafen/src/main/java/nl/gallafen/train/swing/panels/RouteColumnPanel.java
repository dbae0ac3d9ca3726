package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.RouteElement;

/** Panel for displaying the route the item may be sent on */
public final class RouteColumnPanel extends EnabledLabelPanel {
	public RouteColumnPanel( final boolean visible ) {
		super( "route", 2, visible ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		final RouteElement route = item.getRouteSelection().getRoute();
		setText( route != null ? String.valueOf( route ) : null );
	}
}
