/*
 * Table of known products, each keyed by a manufacturer and a numeric product code and carrying a
 * display label. byCode matches a node address against this table using the product code taken
 * from the address's low bits and its vendor id. If no constant matches, it falls back to UNKNOWN.
 * UNKNOWN has the NONE manufacturer and an empty label, and callers use isKnown to tell whether a
 * lookup matched.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.train.dcc2.DccManufacturer;

public enum ProductType {
	GBM_BOOST(DccManufacturer.PD_DIY, 0x0067, "GBMBoost"),
	GBM_MASTER(DccManufacturer.PD_DIY, 0x0068, "GBMBoost Master"),
	S88_BRIDGE(DccManufacturer.PD_DIY, 0x0069, "S88-Bridge"),
	IO_16(DccManufacturer.PD_DIY, 0x006A, "IO-16"),
	LIGHT_CONTROL(DccManufacturer.PD_DIY, 0x006B, "LightControl"),
	MOBA_LIST(DccManufacturer.PD_DIY, 0x006C, "MoBaList"),
	ONE_HUB(DccManufacturer.PD_DIY, 0x0072, "OneHub"),
	ONE_DMX(DccManufacturer.PD_DIY, 0x0073, "OneDMX"),
	ONE_CONTROL(DccManufacturer.PD_DIY, 0x0075, "OneControl"),
	STEP_CONTROL(DccManufacturer.PD_DIY, 0x0078, "StepControl"),
	ONE_ST(DccManufacturer.PD_DIY, 0x0079, "OneST"),
	ONE_DRIVETURN(DccManufacturer.PD_DIY, 0x007A, "OneDriveTurn"),
	IF2(DccManufacturer.PD_DIY, 0x0084, "IF2"),
	GBM_16TS(DccManufacturer.PD_DIY, 0x0086, "GBM16TS"),
	BIPI(DccManufacturer.PD_DIY, 0x0088, "BiDiB-Pi"),
	ONE_OC(DccManufacturer.PD_DIY, 0x00CC, "BiDiBOne"),
	NEO_LIGHT(DccManufacturer.PD_DIY, 0x00CD, "NeoControl Light"),
	NEO_SIGNAL(DccManufacturer.PD_DIY, 0x00CE, "NeoControl Signal"),
	RS_GATEWAY(DccManufacturer.PD_DIY, 0x00CF, "RS-Bus-Gateway"),
	RF_BASIS(DccManufacturer.PD_DIY, 0x8002, "RF-Basis"),

	TAMS_MASTER(DccManufacturer.TAMS, 0x64, "TAMS MC\u00B2"),
	TAMS_INTERFACE(DccManufacturer.TAMS, 0x90, "TAMS Interface"),
	TAMS_S88(DccManufacturer.TAMS, 0x91, "TAMS S88 Adapter"),
	TAMS_BOOSTER(DccManufacturer.TAMS, 0x92, "TAMS Booster"),
	TAMS_HERMES(DccManufacturer.TAMS, 0x93, "TAMS Hermes"),
	TAMS_ARTEMIS(DccManufacturer.TAMS, 0x94, "TAMS Artemis"),
	TAMS_WD34(DccManufacturer.TAMS, 0x95, "TAMS WD-34"),
	TAMS_SD34(DccManufacturer.TAMS, 0x96, "TAMS SD-34"),
	TAMS_MD(DccManufacturer.TAMS, 0x97, "TAMS Multi-Decoder"),
	/**
	 * TAMS_MD and TAMS_MD_V2 share one label, so the label alone, which toString also returns,
	 * cannot tell them apart.
	 */
	TAMS_MD_V2(DccManufacturer.TAMS, 0x98, "TAMS Multi-Decoder"),
	TAMS_WD34M(DccManufacturer.TAMS, 0x99, "TAMS WD-34.M"),

	LSD_INFINITY_CUBE(DccManufacturer.LSD, 0x65A0, "LSDigital InfinityCUBE"),

	READY_RS(DccManufacturer.FICHTELBAHN, 0x0066, "ReadyRS"),
	/**
	 * The same code as LIGHT_CONTROL is safe to reuse here, because byCode only accepts a match
	 * when the manufacturer also agrees.
	 */
	READY_HUB(DccManufacturer.FICHTELBAHN, 0x006B, "ReadyHUB"),
	READY_RMX(DccManufacturer.FICHTELBAHN, 0x0070, "ReadyDMX"),
	READY_BOOST(DccManufacturer.FICHTELBAHN, 0x0075, "ReadyBoost"),
	READY_BOOST_PROG(DccManufacturer.FICHTELBAHN, 0x0076, "ReadyBoostProg"),
	READY_BOOST_GEN(DccManufacturer.FICHTELBAHN, 0x0077, "ReadyBoostGen"),
	READY_STEP_CONTROL(DccManufacturer.FICHTELBAHN, 0x00CA, "StepControl"),
	READY_RF_BASIS(DccManufacturer.FICHTELBAHN, 0x012E, "RF-Basis V2.0"),
	READY_MAGNET(DccManufacturer.FICHTELBAHN, 0x00E3, "ReadyMagnet"),

	UNKNOWN(DccManufacturer.NONE, 0x00, "");

	private final DccManufacturer manufacturer;
	private final int          code;
	private final String       label;

	/**
	 * Returns the first constant in declaration order whose code equals
	 * nodeAddress.getLowBits(byteCode) and whose manufacturer ordinal equals the address's vendor
	 * id, or UNKNOWN if none does. Example: with the FICHTELBAHN vendor and product code 0x006B,
	 * LIGHT_CONTROL is skipped because its manufacturer differs, and READY_HUB is returned.
	 */
	public static ProductType byCode(NodeAddress nodeAddress, int byteCode) {
		var productCode = nodeAddress.getLowBits(byteCode);
		var vendorId = nodeAddress.getVendorId();
		for (var productType : ALL_TYPES) {
			if (productType.code == productCode && productType.manufacturer.getOrdinal() == vendorId) {
				return productType;
			}
		}
		return UNKNOWN;
	}

	/**
	 * values() returns a fresh array on each call, so it is cached once for lookups. Static fields
	 * of an enum are initialized after its constants, so this array holds every constant, UNKNOWN
	 * included.
	 */
	private static final ProductType[] ALL_TYPES = values();

	ProductType(DccManufacturer manufacturer, int code, String label) {
		this.manufacturer = manufacturer;
		this.code = code;
		this.label = label;
	}

	public DccManufacturer getManufacturer() {
		return manufacturer;
	}

	/**
	 * This is the same number that byCode compares against the node address's vendor id.
	 */
	public int getManufacturerId() {
		return manufacturer.getOrdinal();
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public boolean isKnown() {
		return this != UNKNOWN;
	}

	/**
	 * True only for the two RF base station entries, one from each manufacturer.
	 */
	public boolean isRfBasis() {
		return this == RF_BASIS || this == READY_RF_BASIS;
	}

	/**
	 * Because the label is returned, UNKNOWN prints as an empty string, and the two Multi-Decoder
	 * entries print identically.
	 */
	@Override
	public String toString() {
		return label;
	}

}
