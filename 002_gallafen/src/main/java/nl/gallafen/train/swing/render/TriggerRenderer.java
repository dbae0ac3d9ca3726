/*
 * Renders Trigger values with their name and a SignalIcon2 coloured by that trigger. The icon's
 * light type starts as ON_OFF and can be changed through setState.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.icon.SignalIcon2;

public final class TriggerRenderer extends LabelRenderer
{
	private final SignalIcon2 icon = new SignalIcon2( LightType.ON_OFF, LightColor.ON );

	@Override
	public Class getType()
	{
		return Trigger.class;
	}

	public LightType getState()
	{
		return icon.getKind();
	}

	public void setState( LightType event )
	{
		icon.setKind( event );
	}

	@Override
	protected void renderValue( Object value, JLabel renderer, RenderContext list, StyleTarget status )
	{
		if( value instanceof Trigger )
		{
			Trigger trigger = (Trigger)value;
			// The shared icon takes this trigger as its colour, so it shows the last trigger
			// rendered.
			icon.setColor( trigger );
			renderer.setText( trigger.getName() );
			renderer.setIcon( icon );
		}
		else
		{
			renderDefault( value, renderer );
			// Other values get the default rendering with the icon removed.
			renderer.setIcon( null );
		}
	}
}
