/*
 * Adds a SignalIcon2 to the BaseRenderer rendering of LightAccessory values. The icon is
 * configured from the accessory's lamp kind and top light and handed out through iconOf.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.icon.SignalIcon2;

/**
 * Formatted item renderer for LightAccessory values, with an icon showing the lamp kind and the current
 * aspect.
 */
public final class PointsEditor extends BaseRenderer
{
	/**
	 * Shared by every row; createIcon overwrites both its kind and its aspect each time.
	 */
	private final SignalIcon2 icon = new SignalIcon2();

	public PointsEditor( SignalInfoFormatter formatter )
	{
		super( formatter );
	}

	@Override
	public Class getValueClass()
	{
		return LightAccessory.class;
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.SIGNAL.getText();
	}

	/**
	 * Both properties are set on every call, so nothing carries over from the previous accessory.
	 */
	protected Icon createIcon( LightAccessory value )
	{
		icon.setKind( value.getLamp() );
		icon.setAspect( value.getTopLight() );
		return icon;
	}

	@Override
	protected Icon iconOf( ResourceItem value )
	{
		return createIcon( (LightAccessory)value );
	}
}
