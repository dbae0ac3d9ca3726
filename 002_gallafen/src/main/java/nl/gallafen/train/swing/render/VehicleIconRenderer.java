/*
 * The icon is always set on the label. For values that are not SwitchingRoute it is first given a
 * null item. The text always comes from the base class's setLabelText.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.swing.icon.ItemIcon;

/**
 * Icon label renderer for SwitchingRoute values, showing the route's primary item as the icon.
 */
public final class VehicleIconRenderer extends LabelRenderer
{
	/**
	 * Shared by every row, so each render resets its item before the label is shown.
	 */
	private final ItemIcon icon = new ItemIcon();

	public VehicleIconRenderer( boolean largeText )
	{
		super( largeText );
	}

	@Override
	public Class getValueClass()
	{
		return SwitchingRoute.class;
	}

	@Override
	protected void renderToLabel( Object value, JLabel renderer, RenderContext list, RenderStyle status )
	{
		if( value instanceof SwitchingRoute )
		{
			SwitchingRoute vehicle = (SwitchingRoute)value;
			icon.setItem( vehicle.getPrimary() );
			renderer.setIcon( icon );
		}
		else
		{
			icon.setItem( null );
			renderer.setIcon( icon );
		}
		setLabelText( renderer, value );
	}
}
