package nl.gallafen.train.accessory.selectrix;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Base for the definition of a Selectrix device type; its integer settings are read from and
 * written to the owning controller.
 */
public abstract class SelectrixSettings extends Session2 {

	/**
	 * Constructor
	 * @param context the owning controller
	 */
	protected SelectrixSettings(ControllerContext context) {
		super(context);
	}

	/**
	 * Reads an integer setting of the controller
	 * @param key the key of the setting
	 * @param defaultValue the value when none is stored
	 * @return the value
	 */
	protected final int getIntSetting(SettingKey key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	/**
	 * Writes an integer setting to the controller; the default value is not stored
	 * @param key the key of the setting
	 * @param value the new value
	 */
	protected final void setIntSetting(SettingKey key, int value, int defaultValue) {
		setInt(key, value, defaultValue);
	}
}
