package nl.gallafen.train.layout;

import nl.gallafen.train.model.Sensor;

/**
 * Enables or disables a sensor on behalf of the block controller.
 */
class ToggleAction implements ChangeCallback {
	final BlockController controller;

	ToggleAction(BlockController host) {
		super();
		this.controller = host;
	}

	@Override
	public void onRemoved(Object sensor) {
		((Sensor) sensor).setEnabled(false);
	}

	@Override
	public void onAdded(Object sensor) {
		((Sensor) sensor).setEnabled(true);
	}
}
