/*
 * Renders Train2 items through ItemRenderer, with text from DescriptionFormatter and the Train2
 * title. Icon, tooltip and colour are not overridden here.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train2;

public final class StationRenderer extends ItemRenderer
{
	@Override
	public Class getValueClass()
	{
		return Train2.class;
	}

	protected String getName( Train2 value )
	{
		return DescriptionFormatter.format( value );
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.TRAIN2.getText();
	}

	@Override
	protected String textOf( ResourceItem value )
	{
		return getName( (Train2)value );
	}
}
