/*
 * Supplies EditorRenderer with the icon for LightColor values, using one SignalIcon2. The light
 * type and trigger are set beforehand through setState or setValue and setTrigger. Each iconFor
 * call then applies the state and returns that icon.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.icon.SignalIcon2;

public final class StateEditor extends EditorRenderer
{
	private final SignalIcon2 icon = new SignalIcon2();

	public StateEditor()
	{
		super( LightColor.class );
	}

	public LightType getState()
	{
		return icon.getKind();
	}

	public void setState( LightType event )
	{
		icon.setKind( event );
	}

	/**
	 * The trigger lives in the icon as its colour, so this reads the colour back.
	 */
	public Trigger getTrigger()
	{
		return icon.getColor();
	}

	public void setTrigger( Trigger color )
	{
		icon.setColor( color );
	}

	@Override
	public void setValue( DeviceCategory state )
	{
		// Categories other than LightType are ignored.
		if( state instanceof LightType ) setState( (LightType)state );
	}

	@Override
	protected Icon iconFor( State state )
	{
		icon.setValue( state );
		return icon;
	}

	@Override
	public int getHeight()
	{
		return icon.getIconHeight();
	}
}
