package nl.gallafen.train.swing.editor3;

import java.awt.Component;
import java.util.function.Supplier;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.popup.MouseHandler;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.MainFrame;

/**
 * The popup menu of a lane route panel: stops or releases the route of the vehicle the panel
 * shows.
 */
final class LaneActions {

	private final MainFrame app;
	private final Component owner;
	private final Supplier<ControlledVehicle> vehicle;

	private final JPopupMenu popupMenu = new JPopupMenu();
	private ToolAction stopAction;
	private ToolAction releaseAction;
	private MouseHandler popupHandler;

	LaneActions(final MainFrame app, final Component owner, final Supplier<ControlledVehicle> vehicle) {
		this.app = app;
		this.owner = owner;
		this.vehicle = vehicle;
	}

	void initialize() {
		stopAction = new ToolAction("route.stop", this::stopRoute);
		releaseAction = new ToolAction("route.release", this::releaseRoute);

		popupMenu.add(stopAction);
		popupMenu.add(releaseAction);

		popupHandler = new MouseHandler(popupMenu, this::update);
	}

	MouseHandler getPopupHandler() {
		return popupHandler;
	}

	/**
	 * The actions are enabled only while the vehicle has a route.
	 */
	private void update() {
		final ControlledVehicle train = vehicle.get();
		final boolean enabled = train != null && train.getTrackState().isActive();

		stopAction.setEnabled(enabled);
		releaseAction.setEnabled(enabled);
	}

	private void stopRoute() {
		final ControlledVehicle train = vehicle.get();

		if (train != null) {
			train.stopRoute();
		}
	}

	private void releaseRoute() {
		final ControlledVehicle train = vehicle.get();

		if (train != null) {
			train.releaseRoute();
		}
	}
}
