package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.selector.ItemSelector;
import nl.gallafen.train.swing.controls.selector.SelectorPanel;
import nl.gallafen.train.swing.listing.adapter.ItemAdapter;
import nl.gallafen.train.swing.listing.model.ItemListModel;

/**
 * Edit panel for wagons.
 * 
 */
public final class WagonPanel
extends AbstractEditPanel {
	/** Edited wagon. */
	private final ItemSelector wagonSource;

	/** Wagon list model. */
	private final ItemListModel wagonModel;

	/** Wagon listener. */
	private final ItemAdapter wagonListener;

	/**
	 * Create panel.
	 * 
	 * @param control system controller
	 */
	public WagonPanel(final MainFrame control) {
		super(control);
		wagonSource = ItemSelector.forName("wagon");
		wagonModel = new ItemListModel();
		// The filter only admits wagons that are active, have a decoder and have a configuration.
		wagonModel.setFilter(new WagonFilter(this));
		wagonListener = new WagonDispatcher(this, wagonModel);
		initialize();
		// initialize() registers the listener; close() removes it from the same wagon factory.
		addListeners();
	}

	@Override
	public void initialize() {
		super.initialize();
		final WagonFactory wagonFactory = getContext().getWagons();
		wagonFactory.addListener(wagonListener);
		wagonModel.setItems((Collection) wagonFactory.getItems());
		wagonSource.setModel(wagonModel);
		final TrainVehicle item = appController.getWagon();

		// Opens with the vehicle already selected elsewhere, if there is one.
		if (item != null) {
			showItem(item);
		}
	}

	@Override
	public void close() {
		super.close();
		getContext().getWagons().removeListener(wagonListener);
		wagonModel.clear();
		wagonSource.clear();
	}

	@Override
	public ControlType getCategory() {
		return ControlType.VEHICLES;
	}

	@Override
	protected SelectorPanel getItemPanel() {
		return wagonSource;
	}

	/**
	 * Handle a change reported for a controller or connection.
	 * 
	 * @param controller source controller
	 * @param type       connection id, or 0 for the workspace controller
	 * @param operation  first value for the reading handler
	 * @param modes      second value for the reading handler
	 */
	/**
	 * Edits the wagon; setItem also selects it in the selector.
	 */
	public void showItem(final TrainVehicle wagon) {
		setItem(wagon);
	}

	final void onWagonChanged(final Controller controller, final int type, final int operation, final int modes) {
		TrainVehicle wagon = (TrainVehicle) wagonSource.getSelectedValue();
		
		if (wagon != null) {
			// Type 0 is the workspace controller: the reading is used only when it comes from this
			// panel's workspace.
			if (type == 0) {
				if (getWorkspace() == controller) {
					handleReading(operation, modes);
				}
			}
			else {
				AddressList route = wagon.getRoute();
				
				// Otherwise the reading is used only when the selected wagon is on the connection
				// with that id.
				if (route != null && route.getAddress() == type) {
					handleReading(operation, modes);
				}
			}
		}
	}
}
