package nl.gallafen.train.swing.editor;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.SwitchDecoderAdapter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.TrainRouteDetailPanel;
import nl.gallafen.train.swing.itemtable.RouteBuilder;
import nl.gallafen.train.swing.view.adapter.RouteItemAdapter;
import nl.gallafen.train.swing.view.model.RoutePanelModel;

/**
 * Route item selector panel
 */
public class TrainRouteEditor extends AbstractItemEditor<Signal2>
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 9184559315461138915L;

	/** The item adapter. */
	private RouteItemAdapter itemAdapter;

	/** The listener. */
	private SwitchDecoderAdapter listener;

	/**
	 * Instantiates a new route editor.
	 * 
	 * @param appCtrl the app ctrl
	 * @param collection the collection
	 */
	public TrainRouteEditor( TrainController appCtrl, TurntableRegistry collection )
	{
		super( appCtrl, collection, Messages.get( "route.editor" ) );
		init();
	}

	/**
	 * Init this item editor instance
	 */
	@Override
	protected void init()
	{
		// The list and detail panels must be set before super.init, which uses them.
		RouteBuilder theBuilder = new RouteBuilder( app, (TurntableRegistry) collection );
		RoutePanelModel trpm = (RoutePanelModel) theBuilder.getModel();

		listPanel = theBuilder;
		detailPanel = new TrainRouteDetailPanel( app, trpm );
		super.init();
		// Listeners are created after super.init and are only attached in initEditor.
		itemAdapter = new RouteItemListener( this, trpm );
		listener = new RoutePropertyListener( this );
	}

	/**
	 * Stop listening for property changes of the item
	 */
	@Override
	protected void unhookItem( Signal2 item )
	{
		// Must mirror hookItem so the listener is detached from items no longer shown.
		item.removeListener( listener );
	}

	/**
	 * Start listening for property changes of the item
	 */
	@Override
	protected void hookItem( Signal2 item )
	{
		item.addListener( listener );
	}

	/**
	 * Init for the editor
	 */
	@Override
	protected void initEditor()
	{
		super.initEditor();

		// Is there a current selection in the layout?
		Locomotive2 editLoco = app.getLayout2();

		// Preselects the route of the locomotive currently selected in the layout; nothing is
		// selected when either is null.
		if( editLoco != null )
		{
			Signal2 route = editLoco.getSignal();

			if( route != null )
			{
				// Selection happens before the collection listener is added, so it raises no
				// collection callbacks here.
				listPanel.selectItem( route );
			}
		}
		((TurntableRegistry) collection).addListener( itemAdapter );
	}

	/**
	 * Save state, when closing.
	 */
	@Override
	protected void saveState()
	{
		super.saveState();
		((TurntableRegistry) collection).removeListener( itemAdapter );
	}
}
