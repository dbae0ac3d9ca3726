package nl.gallafen.train.control.sx2;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.sx22.ProtocolRegistry;
import nl.gallafen.train.control.sx22.Sx2Factory;
import nl.gallafen.util.ImmutableList;

/**
 * Settings of an SX2 station that also drives locomotives of other protocols through its slot
 * table: the bus port that holds the table, the address from which addresses are long, and the
 * locomotive protocols the station must be switched to.
 */
public abstract class Sx2DecoderType extends Sx2Factory {
	/** Addresses from 128 on are long addresses unless a setting says otherwise. */
	public static final int DEFAULT_LOC_COUNT = 128;

	protected Sx2DecoderType(CommandStationContext context) {
		super(context);
	}

	/**
	 * @return the index of the bus port that holds the slot table
	 */
	public final int getSlotCount() {
		return getIntSetting(SettingKey.SLOT_COUNT, 0);
	}

	public final void setSlotCount(int index) {
		setIntSetting(SettingKey.SLOT_COUNT, index, 0);
	}

	/**
	 * @return the address from which locomotives are given a long address
	 */
	public final int getLocCount() {
		return getIntSetting(SettingKey.LONG_ADDRESS_OFFSET, DEFAULT_LOC_COUNT);
	}

	/**
	 * The locomotive protocols the station must be switched to, kept as the station's protocol
	 * code; code 0 leaves the station as it is.
	 */
	public final ImmutableList getRequiredProtocols() {
		final int code = getIntSetting(SettingKey.PROTOCOLS, 0);
		return code == 0 ? ImmutableList.empty() : ProtocolRegistry.protocolsFor(code);
	}
}
