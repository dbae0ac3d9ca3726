package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.Restriction;

/**
 * Text label renderer for Restriction values.
 */
public final class RestrictionRenderer extends LabelRenderer
{
	public RestrictionRenderer()
	{
		super( true );
	}

	@Override
	public Class getValueClass()
	{
		return Restriction.class;
	}

	@Override
	protected void renderToLabel( Object value, JLabel renderer, RenderContext list, RenderStyle status )
	{
		renderer.setIcon( null );
		setLabelText( renderer, value );
	}
}
