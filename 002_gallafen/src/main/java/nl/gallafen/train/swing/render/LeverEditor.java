/*
 * Supplies EditorRenderer with the icon for TurnoutState values. The turnout type is set
 * beforehand, and each iconFor call then applies the given state to the same TrackEndIcon and
 * returns it.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.icon.TrackEndIcon;

/**
 * State icon renderer for TurnoutState values; the turnout type drawn comes from
 * setValue.
 */
public final class LeverEditor extends EditorRenderer
{
	private final TrackEndIcon icon = new TrackEndIcon( TurnoutType.NONE );

	public LeverEditor()
	{
		super( TurnoutState.class );
	}

	public TurnoutType getValue()
	{
		return icon.getEnd();
	}

	public void setValue( TurnoutType value )
	{
		icon.setEnd( value );
	}

	@Override
	public void setValue( DeviceCategory state )
	{
		// Other device categories leave the current turnout type unchanged.
		if( state instanceof TurnoutType ) setValue( (TurnoutType)state );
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
