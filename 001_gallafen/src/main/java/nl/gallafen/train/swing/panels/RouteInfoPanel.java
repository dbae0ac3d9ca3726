/*
 * Route info column for accessories. The icon is either a warning symbol or a duration painter for
 * the accessory's span on its lane. The text is the route state's label unless the state is empty.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarSpan;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.icons.DurationIcon;

/** Panel for displaying route info in table */
public final class RouteInfoPanel extends EnabledLabelPanel {

	private final DurationIcon	iconPainter;
	private final ResourceIcon	warningIcon;

	public RouteInfoPanel( final boolean visible ) {
		super( "route.info", SwingConstants.LEFT, visible ); //$NON-NLS-1$
		// One DurationIcon, tied to the label, serves every row; setValue swaps in the span before
		// each paint.
		this.iconPainter = new DurationIcon( label );
		this.warningIcon = ResourceIcon.create( "warning", IconSize.NORMAL ); //$NON-NLS-1$
		label.setHorizontalTextPosition( SwingConstants.TRAILING );
	}

	protected void updateRouteInfo( final Accessory2 accessory ) {
		final RouteState routeState = accessory.getRouteState();
		switch ( routeState.getKind() ) {
			// The default label is written first, but it is taken only for kinds other than
			// WARNING.
			default:
				final Turnout source = accessory.getPlacement().getLane();
				// With no lane the span is null and the icon is removed; otherwise the span
				// holding this accessory is cast to CarSpan.
				final CarSpan span = source != null ? (CarSpan) source.getSpans().find( accessory ) : null;
				iconPainter.setValue( span );
				label.setIcon( span != null ? iconPainter : null );
				break;
			case WARNING:
				label.setIcon( warningIcon );
				break;
		}
		// Text is set after either branch, so a WARNING state still shows its label unless isEmpty
		// is true.
		setText( routeState.isEmpty() ? null : routeState.getLabel() );
	}

	@Override
	public int getWidth() {
		return 200;
	}

	@Override
	protected void updateElement( final Element2 element ) {
		updateRouteInfo( (Accessory2) element );
	}
}
