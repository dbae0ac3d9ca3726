package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.TurnDirection;

/**
 * Label renderer for TurnDirection values, showing each direction's label.
 */
public final class TurnDirectionRenderer extends LabelRenderer
{
	public TurnDirectionRenderer( boolean largeText )
	{
		super( largeText );
	}

	@Override
	public Class getValueClass()
	{
		return TurnDirection.class;
	}

	@Override
	protected void renderToLabel( Object value, JLabel renderer, RenderContext list, RenderStyle status )
	{
		setLabelText( renderer, value );
	}
}
