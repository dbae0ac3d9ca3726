package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.swing.view.TrackRouteView;
import nl.gallafen.train.swing.view.adapter.TrackRouteItemAdapter;

/**
 * Listen for track route collection changes
 */
class TrackRouteItemListener extends TrackRouteItemAdapter
{
	/** Track route editor. */
	final TrackRouteListEditor editor;
	
	/**
	 * Constructor for this listener.
	 * 
	 * @param editor
	 *            the editor
	 * @param view
	 *            the view that fired the notification
	 */
	TrackRouteItemListener( TrackRouteListEditor editor, TrackRouteView view )
	{
		super( view );
		this.editor = editor;
	}
	
	/**
	 * Track route was removed
	 * 
	 * @param layout
	 *            the track route collection
	 * @param item
	 *            the item that has been removed
	 */
	@Override
	protected void onItemRemoved( ActionSequenceManager layout, ActionSequence item )
	{
		super.onItemRemoved( layout, item );
		// Identity comparison: only the exact removed route locks the detail panel.
		if( item == editor.getCurrentItem() )
		{
			editor.setDetailEditable( false );
		}
	}
	
	/**
	 * Track route collection was changed somehow
	 * 
	 * @param layout
	 *            the track route collection
	 */
	@Override
	protected void onCollectionChanged( ActionSequenceManager layout )
	{
		super.onCollectionChanged( layout );
		// After any collection change the current selection is rechecked against the collection.
		editor.revalidateCurrent();
	}
}
