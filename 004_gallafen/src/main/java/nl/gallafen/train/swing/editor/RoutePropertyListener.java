package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.AbstractSwitchListener;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;

/**
 * Listen for route property changes
 */
class RoutePropertyListener extends AbstractSwitchListener
{
	/** The editor. */
	final TrainRouteEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param editor the editor
	 */
	RoutePropertyListener( TrainRouteEditor editor )
	{
		super();
		this.editor = editor;
	}

	/**
	 * Route property updated
	 */
	@Override
	public void onSignalPropertyChanged( Signal2 item, SequenceProperty property, Object data )
	{
		// Any route property change only schedules a refresh.
		editor.scheduleRefresh();
	}
}
