package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;
import nl.gallafen.train.swing.view.RouteView;
import nl.gallafen.train.swing.view.adapter.RouteItemAdapter;

/**
 * Listen for route collection changes
 */
class RouteItemListener extends RouteItemAdapter
{
	/** Route editor. */
	final TrainRouteEditor editor;
	
	/**
	 * Constructor for this listener.
	 * 
	 * @param editor
	 *            the editor
	 * @param view
	 *            the view that fired the notification
	 */
	RouteItemListener( TrainRouteEditor editor, RouteView view )
	{
		super( view );
		this.editor = editor;
	}
	
	/**
	 * Route was removed
	 * 
	 * @param layout
	 *            the route collection
	 * @param item
	 *            the item that has been removed
	 */
	@Override
	protected void onItemRemoved( TurntableRegistry layout, Signal2 item )
	{
		// Identity comparison: only the exact removed route locks the detail panel.
		super.onItemRemoved( layout, item );
		if( item == editor.getCurrentItem() )
		{
			editor.setDetailEditable( false );
		}
	}
	
	/**
	 * Route collection was changed somehow
	 * 
	 * @param layout
	 *            the route collection
	 */
	@Override
	protected void onCollectionChanged( TurntableRegistry layout )
	{
		super.onCollectionChanged( layout );
		// After any collection change the current selection is rechecked against the collection.
		editor.revalidateCurrent();
	}
}
