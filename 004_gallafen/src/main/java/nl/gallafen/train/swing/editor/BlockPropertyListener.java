package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.TrackAdapter;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Listen for block item property changes
 */
class BlockPropertyListener extends TrackAdapter
{
	/** The editor. */
	final BlockItemEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param bie the editor
	 */
	BlockPropertyListener( BlockItemEditor bie )
	{
		super();
		editor = bie;
	}

	/**
	 * Block item property updated
	 */
	@Override
	public void onRouteUpdated( LayoutBlock item, PropertyKey2 property, Object data )
	{
		// Any block property change only schedules a refresh.
		editor.scheduleRefresh();
	}
}
