/*
 * Edits vehicles through a list chooser backed by a VehicleListModel, which is filled from the
 * context's car factory. A VehicleListUpdater keeps the list in step: it is registered on the
 * factory in initialize and removed in close. initialize also selects the application's selected
 * car when there is one. Read timeouts are worked out per vehicle, and handleRouteEvent passes a
 * reading to handleReading only when it concerns the selected vehicle.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.ConfigHolder;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.MainFrame;

public final class VehiclesPanel extends AbstractEditPanel {
	private final nl.gallafen.train.swing.controls.chooser.ListChooser selection = nl.gallafen.train.swing.controls.chooser.ListChooser.create("car");
	private final nl.gallafen.train.swing.list.model.VehicleListModel vehicles = new nl.gallafen.train.swing.list.model.VehicleListModel();
	private final nl.gallafen.train.swing.list.adapter.ListUpdater changeHandler;

	public VehiclesPanel(MainFrame c) {
		super(c);

		vehicles.addListener(new VehicleListListener(this));

		changeHandler = new VehicleListUpdater(this, vehicles);

		// changeHandler is assigned before initialize runs, because initialize registers it on the
		// car factory.
		initialize();
		addListeners();

	}

	@Override
	public void
	initialize()
	{
		super.initialize();
		VehicleFactory m = getContext().getCarFactory();
		m.addListener(changeHandler);
		vehicles.setItems((Collection) m.getItems());
		selection.setModel(vehicles);
		ControlledVehicle c = appController.getSelectedCar();

		if (c != null) {
			setItem(c);
		}
	}

	@Override
	public void close()
	{
		super.close();
		// Removes the same handler that initialize registered.
		getContext().getCarFactory().removeListener(changeHandler);
		vehicles.clear();
		selection.dispose();
	}

	@Override
	public ControlType getCategory() {
		return ControlType.VEHICLES;
	}

	@Override
	protected nl.gallafen.train.swing.controls.chooser.Chooser getItemPanel() {
		return selection;
	}

	protected int rowHeight(ControlledVehicle c, boolean debug) {
		// Vehicles whose decoder runs a protocol always get 50; all others use the inherited
		// read timeout.
		if (c.getScheme().getKind().isExplicit()) {
			return 50;
		}

		// This calls the superclass method directly; calling this class's override would loop back
		// into rowHeight.
		return super.getReadTimeout(c, debug);
	}

	/**
	 * Passes an entry update to the view if it concerns the selected
	 * vehicle: kind 0 matches the shown controller, any other kind the
	 * kind of the vehicle's read.
	 */
	final void
	handleRouteEvent(final nl.gallafen.train.control.Controller controller,
			final int kind, final int entry, final int state) {
		final ControlledVehicle selected = (ControlledVehicle) selection.getSelection();

		// With no vehicle selected, the event is dropped.
		if (selected != null) {
			if (kind == 0) {
				// Identity check: only the controller currently shown as the workspace matches
				// kind 0.
				if (getWorkspace() == controller) {
					handleReading(entry, state);
				}
			} else {
				AddressList read = selected.getRoute();

				// A vehicle with no route never matches a nonzero kind.
				if ((read != null) && (read.getAddress() == kind)) {
					handleReading(entry, state);
				}
			}
		}
	}

	@Override
	protected int getReadTimeout(ConfigHolder c, boolean debug) {
		// This assumes every holder passed in is a ControlledVehicle.
		return rowHeight((ControlledVehicle) c, debug);
	}

}
