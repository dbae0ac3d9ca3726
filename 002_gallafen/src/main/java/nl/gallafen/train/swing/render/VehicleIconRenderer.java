package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.renderer.IconLabelRenderer;
import nl.gallafen.swing.renderer.RenderList;
import nl.gallafen.swing.renderer.RenderStatus;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.swing.icon.ItemIcon;

/**
 * Icon label renderer for TrackRoute values, showing the route's primary item as the icon.
 */
public final class VehicleIconRenderer extends IconLabelRenderer
{
	private final ItemIcon icon = new ItemIcon();

	public VehicleIconRenderer( boolean largeText )
	{
		super( largeText );
	}

	@Override
	public Class getValueClass()
	{
		return TrackRoute.class;
	}

	@Override
	protected void render( Object value, JLabel renderer, RenderList list, RenderStatus status )
	{
		if( value instanceof TrackRoute )
		{
			TrackRoute vehicle = (TrackRoute)value;
			// The icon is shared across rows, so its item is reset on every render call.
			icon.setItem( vehicle.getPrimary() );
			renderer.setIcon( icon );
		}
		else
		{
			// Clearing the item keeps a previous row's picture from showing on a non-route value.
			icon.setItem( null );
			renderer.setIcon( icon );
		}
		renderText( renderer, value );
	}
}
