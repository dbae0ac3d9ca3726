package nl.gallafen.train.swing.editor;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.StationListener;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.BlockEditor;
import nl.gallafen.train.swing.itemtable.StationTablePanel;
import nl.gallafen.train.swing.view.adapter.StationItemAdapter;
import nl.gallafen.train.swing.view.model.StationPanelModel;

/**
 * Station item selector panel
 */
public class StationListEditor extends AbstractItemEditor<BlockController2>
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -3334634247622108818L;

	/** The item adapter. */
	private StationItemAdapter itemAdapter;

	/** The station listener. */
	private StationListener stationListener;

	/**
	 * Instantiates a new station editor.
	 * 
	 * @param appCtrl the app ctrl
	 * @param collection the collection
	 */
	public StationListEditor( TrainController appCtrl, StationManager collection )
	{
		super( appCtrl, collection, Messages.get( "station.editor" ) );
		init();
	}

	/**
	 * Init this item editor instance
	 */
	@Override
	protected void init()
	{
		// The list and detail panels must be set before super.init, which uses them.
		StationTablePanel stp = new StationTablePanel( app, (StationManager) collection );
		StationPanelModel ispm = (StationPanelModel) stp.getModel();

		listPanel = stp;
		detailPanel = new BlockEditor( app, ispm );
		super.init();
		// Listeners are created after super.init and are only attached in initEditor.
		itemAdapter = new StationItemListener( this, ispm );
		stationListener = new StationPropertyListener( this );
	}

	/**
	 * Stop listening for property changes of the item
	 */
	@Override
	protected void unhookItem( BlockController2 item )
	{
		// Must mirror hookItem, or the editor keeps receiving events for items it no longer shows.
		item.removeListener( stationListener );
	}

	/**
	 * Start listening for property changes of the item
	 */
	@Override
	protected void hookItem( BlockController2 item )
	{
		item.addListener( stationListener );
	}

	/**
	 * Init for the editor
	 */
	@Override
	protected void initEditor()
	{
		super.initEditor();
		((StationManager) collection).addListener( itemAdapter );
	}

	/**
	 * Save state, when closing.
	 */
	@Override
	protected void saveState()
	{
		super.saveState();
		((StationManager) collection).removeListener( itemAdapter );
	}
}
