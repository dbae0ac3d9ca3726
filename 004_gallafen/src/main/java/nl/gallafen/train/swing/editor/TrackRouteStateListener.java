package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.AbstractRouteListener;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceProperty;

/**
 * Listen for track route property changes
 */
class TrackRouteStateListener extends AbstractRouteListener
{
	/** The editor. */
	final TrackRouteListEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param editor the editor
	 */
	TrackRouteStateListener( TrackRouteListEditor editor )
	{
		super();
		this.editor = editor;
	}

	/**
	 * Track route property updated
	 */
	@Override
	public void onSequencePropertyChanged( ActionSequence item, ActionSequenceProperty property, Object data )
	{
		// Any route property change only schedules a refresh.
		editor.scheduleRefresh();
	}
}
