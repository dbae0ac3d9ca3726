/*
 * Lists the known turntable decoders, each with a numeric code, a display name that toString
 * returns, and a manufacturer name, which is null for UNKNOWN. M7867 and TT_DEC share code 16, so
 * the code does not identify a single constant.
 */
package nl.gallafen.train.model;

public enum TurntableDecoder {
	UNKNOWN(0, nl.gallafen.common.Messages.get("unknown"), null),
	M7867(16, "7867", "M\u00e4rklin"),
	TT_DEC(16, "TT-DEC", "Littfinski Daten Technik (LDT)"),
	RSLX(8, "SLX 815/819", "Rautenhaus"),
	DTC(1, "DTC", "DinaSys"),
	DRAAI15(4, "Draai15", "Jan Voorbeeld");

	private final int code;
	private final String name;
	private final String manufacturer;
	
	private TurntableDecoder(int code, String name, String manufacturer) {
		this.code = code;
		this.name = name;
		this.manufacturer = manufacturer;
	}
	
	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Holds for exactly M7867 and TT_DEC, the same set that isDigital accepts.
	 */
	public boolean isMarklinCompatible() {
		return this == M7867 || this == TT_DEC;
	}
	
	public boolean isDigital() {
		return this == M7867 || this == TT_DEC;
	}
	
	public boolean isDtc() {
		return this == DTC;
	}
	
	/**
	 * True for DTC and RSLX only.
	 */
	public boolean isDtcOrRslx() {
		return isDtc() || this == RSLX;
	}
	
	public boolean isKnown() {
		return this != UNKNOWN;
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
}
