/*
 * Renders Tunnel values with a FlagIcon set from the tunnel. Every value, Tunnel or not, gets its
 * text from the base class's setLabelText, and values that are not Tunnel get no icon.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.swing.icon.FlagIcon;

public final class TunnelRenderer extends LabelRenderer
{
	/**
	 * Shared across rows; setMode overwrites it for each tunnel.
	 */
	private final FlagIcon icon = new FlagIcon();

	public TunnelRenderer( boolean largeText )
	{
		super( largeText );
	}

	@Override
	public Class getValueClass()
	{
		return Tunnel.class;
	}

	@Override
	protected void renderToLabel( Object value, JLabel renderer, RenderContext list, RenderStyle status )
	{
		if( value instanceof Tunnel )
		{
			icon.setMode( (Tunnel)value );
			renderer.setIcon( icon );
		}
		else
		{
			renderer.setIcon( null );
		}
		setLabelText( renderer, value );
	}
}
