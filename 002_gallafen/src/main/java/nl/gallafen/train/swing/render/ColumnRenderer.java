package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.Block2;

/**
 * Label renderer for the block column of a permission table; a block shows its name.
 */
public final class ColumnRenderer extends LabelRenderer
{
	public ColumnRenderer( boolean largeText )
	{
		super( largeText );
	}

	@Override
	public Class getValueClass()
	{
		return Block2.class;
	}

	@Override
	protected void renderToLabel( Object value, JLabel renderer, RenderContext list, RenderStyle status )
	{
		if( value instanceof Block2 )
		{
			setLabelText( renderer, ((Block2)value).getName() );
		}
		else
		{
			// Other values are shown as they are.
			setLabelText( renderer, value );
		}
	}
}
