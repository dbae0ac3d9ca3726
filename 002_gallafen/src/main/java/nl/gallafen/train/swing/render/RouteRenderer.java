/*
 * Renders TrainType2 items through ItemRenderer, taking their text from DescriptionFormatter and
 * giving them the train-type title. Icon, tooltip and colour are not overridden here.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.TrainType2;

public final class RouteRenderer extends ItemRenderer
{
	@Override
	public Class getValueClass()
	{
		return TrainType2.class;
	}

	protected String getName( TrainType2 value )
	{
		return DescriptionFormatter.format( value );
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.TRAIN_TYPE.getText();
	}

	@Override
	protected String textOf( ResourceItem value )
	{
		return getName( (TrainType2)value );
	}
}
