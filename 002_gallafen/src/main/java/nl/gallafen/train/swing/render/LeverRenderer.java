/*
 * Binds BaseRenderer to TrainSettings values. It adds the train-settings title and a track-end
 * icon taken from the value's first setting.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.icon.TrackEndIcon;

public final class LeverRenderer extends BaseRenderer
{
	/**
	 * Starts at TurnoutType.NONE. Each createIcon call overwrites it, so the returned instance
	 * always reflects the last value rendered.
	 */
	private final TrackEndIcon icon = new TrackEndIcon( TurnoutType.NONE );

	public LeverRenderer( SignalInfoFormatter formatter )
	{
		super( formatter );
	}

	@Override
	public Class getValueClass()
	{
		return TrainSettings.class;
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.TRAIN_SETTINGS.getText();
	}

	protected Icon createIcon( TrainSettings value )
	{
		icon.setEnd( value.getFirstSetting() );
		return icon;
	}

	@Override
	protected Icon iconOf( ResourceItem value )
	{
		return createIcon( (TrainSettings)value );
	}
}
