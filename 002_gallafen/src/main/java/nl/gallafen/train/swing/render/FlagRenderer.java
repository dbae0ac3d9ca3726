/*
 * Renders ItemKind values with a StateIcon set to that kind. Every value, whatever its type, gets
 * its text through the base class's setLabelText.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.swing.icon.StateIcon;

public final class FlagRenderer extends LabelRenderer
{
	/**
	 * One icon is reused for every row, and each ItemKind render overwrites its kind.
	 */
	private final StateIcon icon = new StateIcon();

	public FlagRenderer( boolean largeText )
	{
		super( largeText );
	}

	@Override
	public Class getValueClass()
	{
		return ItemKind.class;
	}

	@Override
	protected void renderToLabel( Object value, JLabel renderer, RenderContext list, RenderStyle status )
	{
		if( value instanceof ItemKind )
		{
			icon.setKind( (ItemKind)value );
			renderer.setIcon( icon );
		}
		else
		{
			renderer.setIcon( null );
		}
		setLabelText( renderer, value );
	}
}
