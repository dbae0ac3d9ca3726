/*
 * Names the settings of the specifics set, each tied to a short code string. SpecificsDiff looks
 * up a property by getCode() in the before and after Specifics to tell whether that setting
 * changed.
 */
package nl.gallafen.train.accessory;

/**
 * The known specific-set keys
 */
public enum SettingKey {
	EVENT_INTERVAL("EIV"),
	
	TRANSMISSION_INTERVAL("TIV"),
	
	CHANNEL_INTERVAL("CIV"),
	
	IDLE_INTERVAL("IIV"),
	
	LONG_ADDRESS_OFFSET("LAO"),
	
	NEW_FUNCTIONS("NFC"),
	
	IMPORT_LOCS("ILO"),
	
	RESET_LOC_DIRECTION("RLD"),
	
	LOC_POLLING_INTERVAL("LPI"),
	
	NEW_MFX_COUNTER("NMC"),
	
	PROTOCOLS("PRC"),
	
	RESET_LOCS("RLO"),
	
	ACCESSORY_BUS("ABU"),
	
	ACCESSORY_OFFSET("AOF"),
	
	INVERT_ACCESSORY_OUTPUT("IAO"),
	
	SWITCH_ACKNOWLEDGEMENT("SAC"),
	
	MAXIMUM_QUEUE_COUNT("MQC"),
	
	POLARITY_OFFSET("POF"),
	
	RESET_ACCESSORIES("RAC"),
	
	SWITCH_ON_ADDRESS("SOA"),
	
	FEEDBACK_BUS("FBU"),
	
	BASE_MODULE("BMD"),
	
	S88_MODULE_COUNT("SMC"),
	
	CAN_FEEDBACK_ID("CFI"),
	
	RAILCOM_POLARITY_AVAILABLE("RPA"),
	
	FEEDBACK_REPORT_ADDRESS("FRA"),
	
	DEVICE_NUMBER("DNR"),
	
	CHANNEL("CHN"),
	
	EXTRA_CHANNELS("ECH"),
	
	BUS_COUNT("BUC"),
	
	SLOT_COUNT("SLC"),
	
	REFRESH_TIMEOUT("RTO"),
	
	/**
	 * POLLING_RATE has the only two-letter code; every other code has three characters.
	 */
	POLLING_RATE("PR"),
	
	RETRANSMIT("RTR"),
	
	HFI_LEVEL("HLE"),
	
	FLASH_PERIOD("FPE"),
	
	SHUNT_ACCELERATION("SHA"),
	
	INVERT_POLARITY("IPO"),
	
	DC_3RAIL("DC3"),
	
	STORE_BACK("SBA"),
	
	READ_CARS("RCA"),
	
	PREFIX("PFX"),
	
	RECEIVER("REC"),
	
	VIRTUAL("VIR")
	;
	
	private final String code;
	
	SettingKey(String code) {
		this.code = code;
	}
	
	/**
	 * The code is the property name that Specifics.getProperty and indexOf match, so two keys
	 * sharing a code would read the same property.
	 */
	public String getCode() {
		return this.code;
	}
}
