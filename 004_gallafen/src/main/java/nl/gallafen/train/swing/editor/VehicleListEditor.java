package nl.gallafen.train.swing.editor;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.SignalDecoderAdapter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.TrainPanel;
import nl.gallafen.train.swing.itemtable.TrainBuilder;
import nl.gallafen.train.swing.view.adapter.TrainItemAdapter;
import nl.gallafen.train.swing.view.model.TrainPanelModel;

/**
 * Train item selector panel
 */
public class VehicleListEditor extends AbstractItemEditor<Vehicle>
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -3334634247622108818L;

	/** The item adapter. */
	private TrainItemAdapter itemAdapter;

	/** The listener. */
	private SignalDecoderAdapter listener;

	/**
	 * Instantiates a new train editor.
	 * 
	 * @param appCtrl the app ctrl
	 * @param collection the collection
	 */
	public VehicleListEditor( TrainController appCtrl, VehicleManager collection )
	{
		super( appCtrl, collection, Messages.get( "train.editor" ) );
		init();
	}

	/**
	 * Init this item editor instance
	 */
	@Override
	protected void init()
	{
		// The list and detail panels must be set before super.init, which uses them.
		TrainBuilder tb = new TrainBuilder( app, (VehicleManager) collection );
		TrainPanelModel tpm = (TrainPanelModel) tb.getModel();

		listPanel = tb;
		detailPanel = new TrainPanel( app, tpm );
		super.init();
		// Listeners are created after super.init and are only attached in initEditor.
		itemAdapter = new TrainItemListener( this, tpm );
		listener = new TrainPropertyListener( this );
	}

	/**
	 * Stop listening for property changes of the item
	 */
	@Override
	protected void unhookItem( Vehicle item )
	{
		// Must mirror hookItem so the listener is detached from items no longer shown.
		item.removeListener( listener );
	}

	/**
	 * Start listening for property changes of the item
	 */
	@Override
	protected void hookItem( Vehicle item )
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

		// Preselects the vehicle of the locomotive currently selected in the layout; nothing is
		// selected when either is null.
		if( editLoco != null )
		{
			Vehicle vehicle = editLoco.getVehicle();

			if( vehicle != null )
			{
				// Selection happens before the collection listener is added, so it raises no
				// collection callbacks here.
				listPanel.selectItem( vehicle );
			}
		}
		((VehicleManager) collection).addListener( itemAdapter );
	}

	/**
	 * Save state, when closing.
	 */
	@Override
	protected void saveState()
	{
		super.saveState();
		((VehicleManager) collection).removeListener( itemAdapter );
	}
}
