package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.swing.view.TrainView;
import nl.gallafen.train.swing.view.adapter.TrainItemAdapter;

/**
 * Listen for train collection changes
 */
class TrainItemListener extends TrainItemAdapter
{
	/** Train editor. */
	final VehicleListEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param editor the editor
	 * @param view the view that fired the notification
	 */
	TrainItemListener( VehicleListEditor editor, TrainView view )
	{
		super( view );
		this.editor = editor;
	}

	/**
	 * Train was removed
	 */
	@Override
	protected void onItemRemoved( VehicleManager collection, Vehicle vehicle )
	{
		super.onItemRemoved( collection, vehicle );
		// The removed vehicle is compared by identity with the current item.
		if( vehicle == editor.getCurrentItem() )
		{
			editor.setDetailEditable( false );
		}
	}

	/**
	 * Train collection was changed somehow
	 */
	@Override
	protected void onCollectionChanged( VehicleManager collection )
	{
		super.onCollectionChanged( collection );
		// After any collection change the current selection is rechecked against the collection.
		editor.revalidateCurrent();
	}
}
