package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.swing.icon.ItemIcon;

/**
 * Item renderer for SwitchingRoute values; text comes from DescriptionFormatter and every row shares
 * one ItemIcon.
 */
public final class VehicleRenderer extends ItemRenderer
{
	private final ItemIcon symbolIcon = new ItemIcon();

	@Override
	public Class getValueClass()
	{
		return SwitchingRoute.class;
	}

	protected String getName( SwitchingRoute route )
	{
		return DescriptionFormatter.format( route );
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.TRACK_ROUTE.getText();
	}

	/**
	 * Always returns the same shared icon instance, whatever the route.
	 */
	protected javax.swing.Icon getIcon( SwitchingRoute route )
	{
		return symbolIcon;
	}

	@Override
	protected javax.swing.Icon iconOf( ResourceItem value )
	{
		// The cast assumes only SwitchingRoute items reach this renderer, as getValueClass declares.
		return getIcon( (SwitchingRoute)value );
	}

	@Override
	protected String textOf( ResourceItem value )
	{
		return getName( (SwitchingRoute)value );
	}
}
