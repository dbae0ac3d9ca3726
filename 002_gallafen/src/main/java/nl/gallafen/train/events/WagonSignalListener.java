package nl.gallafen.train.events;

import java.io.IOException;

import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Identifier;

/**
 * Interface registry callbacks, each receiving the registry that raised it.
 */
public interface WagonSignalListener extends Listener {
	void onAttachWagon(DeviceRegistry source, Controller controller);

	void onDetachWagon(DeviceRegistry source, Controller controller);

	/**
	 * The contents of the registry as a whole have changed.
	 */
	void onTrain(DeviceRegistry source);

	/**
	 * The state of an interface has changed.
	 */
	void onWagonReset(DeviceRegistry source, Controller controller);

	void onWagonDetail(DeviceRegistry source, Controller controller, ControlAttribute key, Object value);

	void onWagonError(DeviceRegistry source, Controller controller, IOException cause);

	void onWagonFlag(DeviceRegistry source, Controller controller, Identifier id, boolean flag);

	/**
	 * An interface has reported an address it does not know.
	 */
	void onWagonIndex(DeviceRegistry source, Controller controller, int address);
}
