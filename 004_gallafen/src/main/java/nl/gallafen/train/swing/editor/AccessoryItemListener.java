package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.train.swing.view.adapter.AccessoryItemAdapter;

/**
 * Listen for accessory collection changes
 */
class AccessoryItemListener extends AccessoryItemAdapter
{
	/** Accessory editor. */
	final AccessoryEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param editor the editor
	 * @param view the view that fired the notification
	 */
	AccessoryItemListener( AccessoryEditor editor, AccessoryView view )
	{
		super( view );
		this.editor = editor;
	}

	/**
	 * Accessory was removed
	 */
	@Override
	protected void onItemRemoved( Layout2 layout, Signal item )
	{
		super.onItemRemoved( layout, item );
		// Identity comparison: only the exact removed accessory locks the detail panel.
		if( item == editor.getCurrentItem() )
		{
			editor.setDetailEditable( false );
		}
	}

	/**
	 * Accessory collection was changed somehow
	 */
	@Override
	protected void onCollectionChanged( Layout2 item )
	{
		super.onCollectionChanged( item );
		// After any collection change the current selection is rechecked against the collection.
		editor.revalidateCurrent();
	}
}
