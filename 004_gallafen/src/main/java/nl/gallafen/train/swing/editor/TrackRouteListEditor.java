package nl.gallafen.train.swing.editor;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.RouteDecoderListener;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.TrackRoutePanel;
import nl.gallafen.train.swing.itemtable.TrackRouteBuilder;
import nl.gallafen.train.swing.view.adapter.TrackRouteItemAdapter;
import nl.gallafen.train.swing.view.model.TrackRoutePanelModel;

/**
 * Track route item selector panel
 */
public class TrackRouteListEditor extends AbstractItemEditor<ActionSequence>
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 564663726000971080L;

	/** The item adapter. */
	private TrackRouteItemAdapter itemAdapter;

	/** The listener. */
	private RouteDecoderListener listener;

	/**
	 * Instantiates a new track route editor.
	 * 
	 * @param appCtrl the app ctrl
	 * @param collection the collection
	 */
	public TrackRouteListEditor( TrainController appCtrl, ActionSequenceManager collection )
	{
		super( appCtrl, collection, Messages.get( "trackroute.editor" ) );
		init();
	}

	/**
	 * Init this item editor instance
	 */
	@Override
	protected void init()
	{
		// The list and detail panels must be set before super.init, which uses them.
		TrackRouteBuilder trb = new TrackRouteBuilder( app, (ActionSequenceManager) collection );
		TrackRoutePanelModel trpm = (TrackRoutePanelModel) trb.getModel();

		listPanel = trb;
		detailPanel = new TrackRoutePanel( app, trpm );
		super.init();
		// Listeners are created after super.init and are only attached in initEditor.
		itemAdapter = new TrackRouteItemListener( this, trpm );
		listener = new TrackRouteStateListener( this );
	}

	/**
	 * Stop listening for property changes of the item
	 */
	@Override
	protected void unhookItem( ActionSequence item )
	{
		// Must mirror hookItem so the route listener is detached from items no longer shown.
		item.removeItem( listener );
	}

	/**
	 * Start listening for property changes of the item
	 */
	@Override
	protected void hookItem( ActionSequence item )
	{
		item.addItem( listener );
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
		((ActionSequenceManager) collection).addListener( itemAdapter );
	}

	/**
	 * Save state, when closing.
	 */
	@Override
	protected void saveState()
	{
		super.saveState();
		((ActionSequenceManager) collection).removeListener( itemAdapter );
	}
}
