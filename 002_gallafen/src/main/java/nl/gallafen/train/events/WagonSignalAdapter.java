package nl.gallafen.train.events;

import java.io.IOException;

import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Identifier;

/**
 * No-op WagonSignalListener. The registry events are passed on to the typed hooks below, so
 * subclasses override either the events or the hooks they need.
 */
public class WagonSignalAdapter implements WagonSignalListener {
	@Override
	public void onAttachWagon(DeviceRegistry source, Controller controller) {
		onControllerAdded(source, controller);
	}

	@Override
	public void onDetachWagon(DeviceRegistry source, Controller controller) {
		onControllerRemoved(source, controller);
	}

	@Override
	public void onTrain(DeviceRegistry source) {
		onRegistryClosed(source);
	}

	@Override
	public void onWagonReset(DeviceRegistry source, Controller controller) {
		onControllerAction(source, controller);
	}

	@Override
	public void onWagonDetail(DeviceRegistry source, Controller controller, ControlAttribute key, Object value) {
		onControllerAttribute(source, controller, key, value);
	}

	@Override
	public void onWagonError(DeviceRegistry source, Controller controller, IOException cause) {
		onControllerError(source, controller, cause);
	}

	@Override
	public void onWagonFlag(DeviceRegistry source, Controller controller, Identifier id, boolean flag) {
		onControllerResult(source, controller, id, flag);
	}

	@Override
	public void onWagonIndex(DeviceRegistry source, Controller controller, int address) {
	}

	public void onControllerAdded(DeviceRegistry source, Controller controller) {
	}

	public void onControllerRemoved(DeviceRegistry source, Controller controller) {
	}

	/**
	 * The registry's contents were replaced as a whole.
	 */
	public void onRegistryClosed(DeviceRegistry source) {
	}

	public void onControllerAction(DeviceRegistry source, Controller controller) {
	}

	public void onControllerAttribute(DeviceRegistry source, Controller controller, ControlAttribute key, Object value) {
	}

	public void onControllerError(DeviceRegistry source, Controller controller, IOException cause) {
	}

	public void onControllerResult(DeviceRegistry source, Controller controller, Identifier id, boolean flag) {
	}
}
