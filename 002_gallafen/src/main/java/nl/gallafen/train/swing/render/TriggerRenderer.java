package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.renderer.LabelRenderer;
import nl.gallafen.swing.renderer.RenderList;
import nl.gallafen.swing.renderer.RenderStatus;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.icon.SignalIcon2;

/**
 * Label renderer for Trigger values; the icon kind is fixed through setState, and each trigger
 * sets the icon's color.
 */
public final class TriggerRenderer extends LabelRenderer
{
	private final SignalIcon2 icon = new SignalIcon2( Signal2.ON_OFF, LightColor.ON );

	@Override
	public Class getValueClass()
	{
		return Trigger.class;
	}

	public Signal2 getState()
	{
		return icon.getKind();
	}

	public void setState( Signal2 event )
	{
		icon.setKind( event );
	}

	@Override
	protected void render( Object value, JLabel renderer, RenderList list, RenderStatus status )
	{
		if( value instanceof Trigger )
		{
			Trigger trigger = (Trigger)value;
			icon.setColor( trigger );
			renderer.setText( trigger.getName() );
			renderer.setIcon( icon );
		}
		else
		{
			renderDefault( value, renderer );
			// The icon is cleared after the default rendering so no trigger icon stays on other
			// values.
			renderer.setIcon( null );
		}
	}
}
