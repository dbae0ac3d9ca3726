package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.view.BlockView;
import nl.gallafen.train.swing.view.adapter.BlockItemAdapter;

/**
 * Listen for block collection changes
 */
class BlockItemListener extends BlockItemAdapter
{
	/** Block editor. */
	final BlockItemEditor editor;

	/**
	 * Constructor for this listener.
	 * 
	 * @param bie the editor
	 * @param view the view that fired the notification
	 */
	BlockItemListener( BlockItemEditor bie, BlockView view )
	{
		super( view );
		editor = bie;
	}

	/**
	 * Block was removed
	 */
	@Override
	protected void onItemRemoved( BlockController blockCtrl, LayoutBlock item )
	{
		super.onItemRemoved( blockCtrl, item );
		// Identity comparison: only the exact removed block locks the detail panel.
		if( item == editor.getCurrentItem() )
		{
			editor.setDetailEditable( false );
		}
	}

	/**
	 * Block collection was changed somehow
	 */
	@Override
	public void onCollectionChanged( BlockController blockCtrl )
	{
		super.onCollectionChanged( blockCtrl );
		// After any collection change the current selection is rechecked against the collection.
		editor.revalidateCurrent();
	}
}
