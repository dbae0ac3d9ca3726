package nl.gallafen.train.swing.listener;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.event.DeviceListener;
import nl.gallafen.train.model.Address;
import nl.gallafen.util.Sequence;

/**
 * Device listener whose events do nothing; subclasses override the ones they handle.
 */
public abstract class DeviceAdapter implements DeviceListener {

	@Override
	public void onPropertyChanged(Controller device, DeviceChange change) {
		propertyChanged(device, change);
	}

	@Override
	public void onNodesUpdated(Controller device, Sequence changes) {
		nodesUpdated(device, changes);
	}

	@Override
	public void onConnected(Controller device) {
		deviceConnected(device);
	}

	@Override
	public void onDisconnected(Controller device) {
		deviceDisconnected(device);
	}

	@Override
	public void onRestarted(Controller device) {
		deviceRestarted(device);
	}

	@Override
	public void onNodeChanged(Controller device, Address address, boolean active) {
		nodeChanged(device, address, active);
	}

	protected void propertyChanged(Controller device, DeviceChange change) {
	}

	protected void nodesUpdated(Controller device, Sequence changes) {
	}

	protected void deviceConnected(Controller device) {
	}

	protected void deviceDisconnected(Controller device) {
	}

	protected void deviceRestarted(Controller device) {
	}

	protected void nodeChanged(Controller device, Address address, boolean active) {
	}
}
