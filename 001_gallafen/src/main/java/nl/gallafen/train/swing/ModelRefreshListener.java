/*
 * Schedules an update of the view's device windows whenever a vehicle changes, a track is added or
 * removed, or a relevant property changes.
 */
package nl.gallafen.train.swing;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.control.DeviceProperty;
import nl.gallafen.train.control.Track;
import nl.gallafen.train.listener2.CarAdapter;
import nl.gallafen.train.model.Vehicle;

class ModelRefreshListener extends CarAdapter {
	final MonitorView owner;

	ModelRefreshListener(final MonitorView owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChanged(final Vehicle car, final Track track, final DeviceProperty property, final Object value) {
		// Besides properties flagged as affecting the display, changes to control types, type and
		// nodes also refresh; any other property is ignored.
		if (property.affectsDisplay() || property == DeviceProperty.CONTROL_TYPES || property == DeviceProperty.TYPE
				|| property == DeviceProperty.NODES) {
			refreshScreen();
		}
	}

	@Override
	public void trackAdded(final Vehicle car, final Track track) {
		refreshScreen();
	}

	@Override
	public void trackRemoved(final Vehicle car, final Track track) {
		refreshScreen();
	}

	@Override
	public void vehicleChanged(final Vehicle car) {
		refreshScreen();
	}

	private void refreshScreen() {
		final MonitorView view = owner;
		// Deferred through SwingUtil.invokeLater, so this listener can be called from any thread.
		SwingUtil.invokeLater(() -> view.updateDeviceWindows());
	}

}
