/*
 * Renders Turnout items through ItemRenderer, with text from DescriptionFormatter and the turnout
 * title. Disabled turnouts get the base disabledColor.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;

import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Turnout;

public final class ZoneRenderer extends ItemRenderer
{
	@Override
	public Class getValueClass()
	{
		return Turnout.class;
	}

	protected String getName( Turnout value )
	{
		return DescriptionFormatter.format( value );
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.TURNOUT.getText();
	}

	protected Color getColor( Turnout location )
	{
		// A null or enabled turnout gets null; only disabled ones get disabledColor.
		return location != null && !location.isEnabled() ? disabledColor : null;
	}

	@Override
	protected Color locationColorOf( Location location )
	{
		// The Location and ResourceItem paths both feed into getColor, which assumes the value is
		// a Turnout.
		return getColor( (Turnout)location );
	}

	@Override
	protected Color colorOf( ResourceItem value )
	{
		return getColor( (Turnout)value );
	}

	@Override
	protected String textOf( ResourceItem value )
	{
		return getName( (Turnout)value );
	}
}
