package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.swing.view.LayoutView;
import nl.gallafen.train.swing.table.adapter.LayoutItemAdapter;

/**
 * Listen for locomotive collection changes
 */
class LocomotiveLayoutAdapter extends LayoutItemAdapter
{
	/** The editor. */
	final LocomotiveListEditor editor;

	/**
	 * Instantiates a new locomotive layout adapter.
	 * 
	 * @param le the editor
	 * @param view the view
	 */
	LocomotiveLayoutAdapter( LocomotiveListEditor le, LayoutView view )
	{
		super( view );
		editor = le;
	}

	/**
	 * Locomotive was removed
	 */
	@Override
	protected void onItemRemoved( LocomotiveRegistry collection, Locomotive2 item )
	{
		super.onItemRemoved( collection, item );
		// Identity comparison: only the exact removed object locks the detail panel against edits.
		if( item == editor.getCurrentItem() )
		{
			editor.setDetailEditable( false );
		}
	}

	/**
	 * Locomotive collection was changed somehow
	 */
	@Override
	protected void reload( LocomotiveRegistry layout )
	{
		super.reload( layout );
		// After any registry change the current selection is rechecked against the collection.
		editor.revalidateCurrent();
	}
}
