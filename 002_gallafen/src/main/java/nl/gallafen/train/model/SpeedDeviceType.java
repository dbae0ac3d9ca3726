package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

/**
 * Type of the speed device connected to a speed controller.
 * 
 */
public enum SpeedDeviceType implements CodedValue {
	
	NONE(0, Messages.get("unknown")),
	
	/**
	 * Labels are fixed product names, not message keys; only NONE is localized.
	 */
	RAILSPEED(1, "\u03bcCon-RAILspeed"),
	
	TRAINSPEED(2, "LoDi-TrainSpeed"),
	
	SPEED_CAT(3, "KPF Zeller Speed-Cat"),
	
	SPEEDBOX(4, "RZTec Speedbox");
	
	/**
	 * Built from values(), so codes must stay unique for lookup to be unambiguous.
	 */
	private static final CodeLookup LOOKUP = CodeLookup.of(values());
	
	private final int code;
	
	private final String label;

	private SpeedDeviceType(final int code, final String label) {
		this.code = code;
		this.label = label;
	}
	
	@Override
	public int getCode() {
		return this.code;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
	
	/**
	 * Check if the device is the Speed-Cat device
	 * @return <code>true</code> for the Speed-Cat device.
	 */
	public boolean isSpeedCat() {
		return this == SPEED_CAT;
	}
	
	/**
	 * Get the device type for a numeric code.
	 * @param code Numeric code.
	 * @return Device type.
	 */
	public SpeedDeviceType fromCode(final int code) {
		// The receiver is passed as the fallback, so an unknown code returns this constant rather
		// than null.
		return (SpeedDeviceType) LOOKUP.get(code, this);
	}
	
	@Override
	public CodedValue byCode(final int code) {
		return fromCode(code);
	}
	
}
