/*
 * Renders Tunnel values with a FlagIcon set from the tunnel and a label built from the name, then
 * the speed in parentheses with the KM_H unit symbol. Other values get no icon and their plain
 * text.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.util.SpeedUnit;
import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.swing.icon.FlagIcon;

public final class TunnelLabelRenderer extends LabelRenderer
{
	/**
	 * Includes the closing parenthesis of the " (" that the label puts before the speed.
	 */
	private static final String unitSuffix = " " + SpeedUnit.KM_H.getSymbol() + ")";

	private final FlagIcon icon = new FlagIcon();

	public TunnelLabelRenderer( boolean largeText )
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
			Tunnel setting = (Tunnel)value;
			icon.setMode( setting );
			renderer.setIcon( icon );
			// For name A and speed 40 the text is A, then a space and an opening parenthesis, then
			// 40, a space, the KM_H symbol and a closing parenthesis.
			setLabelText( renderer, setting.getName() + " (" + setting.getSpeed() + unitSuffix );
		}
		else
		{
			renderer.setIcon( null );
			setLabelText( renderer, value );
		}
	}
}
