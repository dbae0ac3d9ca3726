/*
 * Renders LightType values. Each per-row call changes only the icon's kind, while its colour
 * persists across rows until setTrigger changes it. Values that are not LightType render as an
 * empty string.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.icon.SignalIcon2;

/**
 * Label renderer for LightType values, showing the display name with an icon of that kind, colored
 * by the trigger set through setTrigger.
 */
public final class TriggerStateRenderer extends LabelRenderer
{
	private final SignalIcon2 icon = new SignalIcon2();

	@Override
	public Class getType()
	{
		return LightType.class;
	}

	@Override
	protected void renderValue( Object value, JLabel renderer, RenderContext list, StyleTarget status )
	{
		if( value instanceof LightType )
		{
			LightType stationType = (LightType)value;
			renderer.setText( stationType.getDisplayName() );
			renderer.setIcon( createIcon( stationType ) );
		}
		else
		{
			renderDefault( "", renderer );
		}
	}

	/**
	 * Mutates and returns the shared icon, so the kind shown is always the last value passed in.
	 */
	protected Icon createIcon( LightType value )
	{
		icon.setKind( value );
		return icon;
	}

	/**
	 * Reads the colour back from the icon, which is where setTrigger stores it.
	 */
	public Trigger getTrigger()
	{
		return icon.getColor();
	}

	public void setTrigger( Trigger value )
	{
		icon.setColor( value );
	}
}
