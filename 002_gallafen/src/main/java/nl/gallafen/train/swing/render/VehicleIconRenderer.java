package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.swing.icon.ItemIcon;

/**
 * Icon label renderer for TrackRoute values, showing the route's primary item as the icon.
 */
public final class VehicleIconRenderer extends LabelRenderer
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
	protected void renderToLabel( Object value, JLabel renderer, RenderContext list, RenderStyle status )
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
		setLabelText( renderer, value );
	}
}
