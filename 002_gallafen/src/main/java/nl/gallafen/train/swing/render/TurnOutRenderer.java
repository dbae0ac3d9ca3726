/*
 * Renders RouteType values with a ShuntTypeIcon and base-class label text. Other values keep the
 * text but get no icon.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.swing.icon.ShuntTypeIcon;

public final class TurnOutRenderer extends LabelRenderer
{
	/**
	 * One icon is reused for every row.
	 */
	private final ShuntTypeIcon icon = new ShuntTypeIcon();

	public TurnOutRenderer( boolean largeText )
	{
		super( largeText );
	}

	@Override
	public Class getValueClass()
	{
		return RouteType.class;
	}

	@Override
	protected void renderToLabel( Object value, JLabel renderer, RenderContext list, RenderStyle status )
	{
		// The text is set first and for every value; only the icon depends on the type check.
		setLabelText( renderer, value );
		if( value instanceof RouteType )
		{
			icon.setValue( value );
			renderer.setIcon( icon );
		}
		else
		{
			renderer.setIcon( null );
		}
	}
}
