/*
 * Renders Train items through ItemRenderer, with text from DescriptionFormatter, the train title,
 * and a ShuntTypeIcon set from the value's shutdown() result.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.swing.icon.ShuntTypeIcon;

public final class SignalRenderer2 extends ItemRenderer
{
	/**
	 * Shared by every row. getIcon overwrites its value on each call and always returns this same
	 * instance.
	 */
	private final ShuntTypeIcon icon = new ShuntTypeIcon();

	@Override
	public Class getValueClass()
	{
		return Train.class;
	}

	protected String getName( Train value )
	{
		return DescriptionFormatter.format( value );
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.TRAIN.getText();
	}

	protected javax.swing.Icon getIcon( Train value )
	{
		this.icon.setValue( value.shutdown() );
		return this.icon;
	}

	@Override
	protected javax.swing.Icon iconOf( ResourceItem value )
	{
		return getIcon( (Train)value );
	}

	@Override
	protected String textOf( ResourceItem value )
	{
		return getName( (Train)value );
	}
}
