package nl.gallafen.train.control.sx22;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.bus.AbstractDecoderInfo;
import nl.gallafen.train.control.CommandStationContext;

/**
 * Settings of an SX2 interface: the bus that feedback is read from and the bus that accessories
 * are written to.
 */
public abstract class Sx2Factory extends AbstractDecoderInfo {

	protected Sx2Factory(CommandStationContext context) {
		super(context);
	}

	/**
	 * @return the number of the bus that is read
	 */
	public final int getFirstPort() {
		return getIntSetting(SettingKey.FEEDBACK_BUS, 0);
	}

	/**
	 * @return the number of the bus that is written
	 */
	public final int getLastPort() {
		return getIntSetting(SettingKey.ACCESSORY_BUS, 0);
	}
}
