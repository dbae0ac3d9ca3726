package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.swing.view.StationView;
import nl.gallafen.train.swing.view.adapter.StationItemAdapter;

/**
 * Listen for station collection changes
 */
class StationItemListener extends StationItemAdapter
{
	/** Station editor. */
	final StationListEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param editor the editor
	 * @param view the view that fired the notification
	 */
	StationItemListener( StationListEditor editor, StationView view )
	{
		super( view );
		this.editor = editor;
	}

	/**
	 * Station was removed
	 */
	@Override
	protected void onItemRemoved( StationManager collection, BlockController2 station )
	{
		super.onItemRemoved( collection, station );
		// The removed station is compared by identity with the current item.
		if( station == editor.getCurrentItem() )
		{
			editor.setDetailEditable( false );
		}
	}

	/**
	 * Station collection was changed somehow
	 */
	@Override
	protected void onCollectionChanged( StationManager collection )
	{
		super.onCollectionChanged( collection );
		// After any collection change the current selection is rechecked against the collection.
		editor.revalidateCurrent();
	}
}
