/*
 * Bus kinds, each with a fixed numeric code: CAN is 0 and OC32 is 1.
 */
package nl.gallafen.train.devices;

public enum BusType {

	CAN(0),
	OC32(1);

	private final int code;

	private BusType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
