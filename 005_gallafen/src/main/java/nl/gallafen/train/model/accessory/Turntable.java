package nl.gallafen.train.model.accessory;

import nl.gallafen.train.model.TurntableConfig;

/**
 * A turntable accessory as the layout tree shows it.
 */
public interface Turntable {

	/**
	 * @return the name the turntable is shown by
	 */
	String getDisplayName();

	/**
	 * @return the positions the turntable can turn to
	 */
	TurntableConfig getConfig();
}
