package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.AbstractAccessoryListener;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationProperty;

/**
 * Listen for station property changes
 */
class StationPropertyListener extends AbstractAccessoryListener
{
	/** The editor. */
	final StationListEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param editor the editor
	 */
	StationPropertyListener( StationListEditor editor )
	{
		super();
		this.editor = editor;
	}

	/**
	 * Station property updated
	 */
	@Override
	public void onStationPropertyChanged( BlockController2 item, StationProperty property, Object data )
	{
		// Any station property change only schedules a refresh.
		editor.scheduleRefresh();
	}
}
