package nl.gallafen.train.swing.editor;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.BlockEditorPanel;
import nl.gallafen.train.swing.itemtable.BlockBuilder;
import nl.gallafen.train.swing.view.adapter.BlockItemAdapter;
import nl.gallafen.train.swing.view.model.BlockPanelModel;

/**
 * Block item selector panel
 */
public class BlockItemEditor extends AbstractItemEditor<LayoutBlock>
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 564663726000971080L;

	/** The item adapter. */
	private BlockItemAdapter itemAdapter;

	/** The listener. */
	private RouteListener2 listener;

	/**
	 * Instantiates a new block editor.
	 * 
	 * @param appCtrl the app ctrl
	 * @param collection the collection
	 */
	public BlockItemEditor( TrainController appCtrl, BlockController collection )
	{
		super( appCtrl, collection, Messages.get( "block.editor" ) );
		init();
	}

	/**
	 * Init this item editor instance
	 */
	@Override
	protected void init()
	{
		// The list and detail panels must be set before super.init, which uses them.
		BlockBuilder bs = new BlockBuilder( app, (BlockController) collection );
		BlockPanelModel bpm = (BlockPanelModel) bs.getModel();

		listPanel = bs;
		detailPanel = new BlockEditorPanel( app, bpm );
		super.init();
		// Listeners are created after super.init and are only attached in initEditor.
		itemAdapter = new BlockItemListener( this, bpm );
		listener = new BlockPropertyListener( this );
	}

	/**
	 * Reset the item with 0 before making its name unique
	 */
	@Override
	protected boolean ensureUniqueName( LayoutBlock item )
	{
		// The item is set with 0 before the base class makes its name unique.
		item.of( 0 );
		return super.ensureUniqueName( item );
	}

	/**
	 * Stop listening for property changes of the item
	 */
	@Override
	protected void unhookItem( LayoutBlock item )
	{
		// Must mirror hookItem so the listener is detached from items no longer shown.
		item.removeListener( listener );
	}

	/**
	 * Start listening for property changes of the item
	 */
	@Override
	protected void hookItem( LayoutBlock item )
	{
		item.addListener( listener );
	}

	/**
	 * Init for the editor
	 */
	@Override
	protected void initEditor()
	{
		// The collection listener is added on open and removed in saveState; the two calls must
		// stay paired.
		super.initEditor();
		((BlockController) collection).addListener( itemAdapter );
	}

	/**
	 * Save state, when closing.
	 */
	@Override
	protected void saveState()
	{
		super.saveState();
		((BlockController) collection).removeListener( itemAdapter );
	}
}
