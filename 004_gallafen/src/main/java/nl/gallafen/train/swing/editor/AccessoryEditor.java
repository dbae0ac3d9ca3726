package nl.gallafen.train.swing.editor;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.AccessoryPanel;
import nl.gallafen.train.swing.itemtable.AccessoryBuilder;
import nl.gallafen.train.swing.view.adapter.AccessoryItemAdapter;
import nl.gallafen.train.swing.view.model.AccessoryPanelModel;

/**
 * Accessory item selector panel
 */
public class AccessoryEditor extends AbstractItemEditor<Signal>
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 564663726000971080L;

	/** The item adapter. */
	private AccessoryItemAdapter itemAdapter;

	/** The listener. */
	private ControlListener listener;

	/**
	 * Instantiates a new accessory editor.
	 * 
	 * @param appCtrl the app ctrl
	 * @param collection the collection
	 */
	public AccessoryEditor( TrainController appCtrl, Layout2 collection )
	{
		super( appCtrl, collection, Messages.get( "accessory.editor" ) );
		init();
	}

	/**
	 * Init this item editor instance
	 */
	@Override
	protected void init()
	{
		// The list and detail panels must be set before super.init, which uses them.
		AccessoryBuilder ab = new AccessoryBuilder( app, (Layout2) collection );
		AccessoryPanelModel apm = (AccessoryPanelModel) ab.getModel();

		listPanel = ab;
		detailPanel = new AccessoryPanel( app, apm );
		super.init();
		// Listeners are created after super.init and are only attached in initEditor.
		itemAdapter = new AccessoryItemListener( this, apm );
		listener = new AccessoryPropertyListener( this );
	}

	/**
	 * Clear the segment of the item before making its name unique
	 */
	@Override
	protected boolean ensureUniqueName( Signal item )
	{
		// The segment is cleared before the base class makes the name unique.
		item.setSegment( null );
		return super.ensureUniqueName( item );
	}

	/**
	 * Start listening for property changes of the item
	 */
	@Override
	protected void hookItem( Signal item )
	{
		item.addListener( listener );
	}

	/**
	 * Stop listening for property changes of the item
	 */
	@Override
	protected void unhookItem( Signal item )
	{
		// Must mirror hookItem so the listener is detached from items no longer shown.
		item.removeListener( listener );
	}

	/**
	 * Init for the editor
	 */
	@Override
	protected void initEditor()
	{
		// This collection uses observers; added on open and removed in saveState, the two calls
		// must stay paired.
		super.initEditor();
		((Layout2) collection).addObserver( itemAdapter );
	}

	/**
	 * Save state, when closing.
	 */
	@Override
	protected void saveState()
	{
		super.saveState();
		((Layout2) collection).removeObserver( itemAdapter );
	}
}
