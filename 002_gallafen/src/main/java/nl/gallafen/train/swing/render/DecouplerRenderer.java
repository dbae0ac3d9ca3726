package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DecouplerType;

/**
 * Label renderer for the outputs of a decoupler; the decoupler type whose outputs are listed is
 * kept through setType, and starts as NONE.
 */
public final class DecouplerRenderer extends LabelRenderer
{
	private DecouplerType type = DecouplerType.NONE;

	public DecouplerRenderer()
	{
		super( true );
	}

	@Override
	public Class getValueClass()
	{
		return DecouplerOutput.class;
	}

	public DecouplerType getType()
	{
		return type;
	}

	public void setType( DecouplerType type )
	{
		this.type = type;
	}

	@Override
	protected void renderToLabel( Object value, JLabel renderer, RenderContext list, RenderStyle status )
	{
		setLabelText( renderer, value );
	}
}
