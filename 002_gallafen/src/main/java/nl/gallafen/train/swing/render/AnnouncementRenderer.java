/*
 * Renders Direction2 values as label text: a moving value shows its own label, any other shows the
 * direction-change message, and both the tooltip and the icon are cleared. Other values go to the
 * default rendering.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.util.Messages;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.Direction2;

public final class AnnouncementRenderer extends LabelRenderer
{
	/**
	 * Resolved once when the class is initialised and shared by every instance.
	 */
	public static final String directionChangeText = Messages.get( "direction.change" );

	@Override
	public Class getType()
	{
		return Direction2.class;
	}

	@Override
	protected void renderValue( Object value, JLabel renderer, RenderContext list, StyleTarget status )
	{
		if( value instanceof Direction2 )
		{
			Direction2 level = (Direction2)value;
			String labelText = level.isMoving() ? level.getLabel() : directionChangeText;
			renderer.setText( labelText );
			renderer.setToolTipText( null );
			renderer.setIcon( null );
		}
		else
		{
			renderDefault( value, renderer );
		}
	}
}
