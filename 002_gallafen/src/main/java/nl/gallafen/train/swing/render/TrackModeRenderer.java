/*
 * Renders TurnoutType values as their display name beside a TrackEndIcon of that type. Any other
 * value is rendered as an empty string.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.icon.TrackEndIcon;

public final class TrackModeRenderer extends LabelRenderer
{
	/**
	 * One icon is reused across rows. It starts at NONE, and createIcon overwrites its end type
	 * before each use.
	 */
	private final TrackEndIcon icon = new TrackEndIcon( TurnoutType.NONE );

	@Override
	public Class getType()
	{
		return TurnoutType.class;
	}

	@Override
	protected void renderValue( Object value, JLabel renderer, RenderContext list, StyleTarget status )
	{
		if( value instanceof TurnoutType )
		{
			TurnoutType stationType = (TurnoutType)value;
			renderer.setText( stationType.getDisplayName() );
			renderer.setIcon( createIcon( stationType ) );
		}
		else
		{
			renderDefault( "", renderer );
		}
	}

	/**
	 * Returns the shared instance, so the type it shows changes with the next call.
	 */
	protected Icon createIcon( TurnoutType value )
	{
		icon.setEnd( value );
		return icon;
	}
}
