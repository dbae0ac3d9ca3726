package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.renderer.IconLabelRenderer;
import nl.gallafen.swing.renderer.RenderList;
import nl.gallafen.swing.renderer.RenderStatus;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.swing.icon.StateIcon;

/**
 * Icon label renderer for ItemKind values using a StateIcon.
 */
public final class FlagRenderer extends IconLabelRenderer
{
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
	protected void render( Object value, JLabel renderer, RenderList list, RenderStatus status )
	{
		if( value instanceof ItemKind )
		{
			ItemKind itemKind = (ItemKind)value;
			icon.setKind( itemKind );
			renderer.setIcon( icon );
		}
		else
		{
			// Non-ItemKind values get no icon, but text is still rendered below.
			renderer.setIcon( null );
		}
		// Text is rendered for any value after the icon has been set.
		renderText( renderer, value );
	}
}
