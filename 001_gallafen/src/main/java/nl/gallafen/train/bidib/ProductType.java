package nl.gallafen.train.bidib;

import nl.gallafen.train.bidib.control.Manufacturer;

public enum ProductType {
	GBM_BOOST(Manufacturer.PD_DIY, 0x0067, "GBMBoost"),
	GBM_MASTER(Manufacturer.PD_DIY, 0x0068, "GBMBoost Master"),
	S88_BRIDGE(Manufacturer.PD_DIY, 0x0069, "S88-Bridge"),
	IO_16(Manufacturer.PD_DIY, 0x006A, "IO-16"),
	LIGHT_CONTROL(Manufacturer.PD_DIY, 0x006B, "LightControl"),
	MOBA_LIST(Manufacturer.PD_DIY, 0x006C, "MoBaList"),
	ONE_HUB(Manufacturer.PD_DIY, 0x0072, "OneHub"),
	ONE_DMX(Manufacturer.PD_DIY, 0x0073, "OneDMX"),
	ONE_CONTROL(Manufacturer.PD_DIY, 0x0075, "OneControl"),
	STEP_CONTROL(Manufacturer.PD_DIY, 0x0078, "StepControl"),
	ONE_ST(Manufacturer.PD_DIY, 0x0079, "OneST"),
	ONE_DRIVETURN(Manufacturer.PD_DIY, 0x007A, "OneDriveTurn"),
	IF2(Manufacturer.PD_DIY, 0x0084, "IF2"),
	GBM_16TS(Manufacturer.PD_DIY, 0x0086, " GBM16TS"),
	BIPI(Manufacturer.PD_DIY, 0x0088, "BiDiB-Pi"),
	ONE_OC(Manufacturer.PD_DIY, 0x00CC, "BiDiBOne"),
	NEO_LIGHT(Manufacturer.PD_DIY, 0x00CD, "NeoControl Light"),
	NEO_SIGNAL(Manufacturer.PD_DIY, 0x00CE, "NeoControl Signal"),
	RS_GATEWAY(Manufacturer.PD_DIY, 0x00CF, "RS-Bus-Gateway"),
	RF_BASIS(Manufacturer.PD_DIY, 0x8002, "RF-Basis"),

	TAMS_MASTER(Manufacturer.TAMS, 0x64, "TAMS MC\u00B2"),
	TAMS_INTERFACE(Manufacturer.TAMS, 0x90, "TAMS Interface"),
	TAMS_S88(Manufacturer.TAMS, 0x91, "TAMS S88 Adapter"),
	TAMS_BOOSTER(Manufacturer.TAMS, 0x92, "TAMS Booster"),
	TAMS_HERMES(Manufacturer.TAMS, 0x93, "TAMS Hermes"),
	TAMS_ARTEMIS(Manufacturer.TAMS, 0x94, "TAMS Artemis"),
	TAMS_WD34(Manufacturer.TAMS, 0x95, "TAMS WD-34"),
	TAMS_SD34(Manufacturer.TAMS, 0x96, "TAMS SD-34"),
	TAMS_MD(Manufacturer.TAMS, 0x97, "TAMS Multi-Decoder"),
	TAMS_MD_V2(Manufacturer.TAMS, 0x98, "TAMS Multi-Decoder"),
	TAMS_WD34M(Manufacturer.TAMS, 0x99, "TAMS WD-34.M"),

	LSD_INFINITY_CUBE(Manufacturer.LSD, 0x65A0, "LSDigital InfinityCUBE"),

	READY_RS(Manufacturer.FICHTELBAHN, 0x0066, "ReadyRS"),
	READY_HUB(Manufacturer.FICHTELBAHN, 0x006B, "ReadyHUB"),
	READY_RMX(Manufacturer.FICHTELBAHN, 0x0070, "ReadyDMX"),
	READY_BOOST(Manufacturer.FICHTELBAHN, 0x0075, "ReadyBoost"),
	READY_BOOST_PROG(Manufacturer.FICHTELBAHN, 0x0076, "ReadyBoostProg"),
	READY_BOOST_GEN(Manufacturer.FICHTELBAHN, 0x0077, "ReadyBoostGen"),
	READY_STEP_CONTROL(Manufacturer.FICHTELBAHN, 0x00CA, "StepControl"),
	READY_RF_BASIS(Manufacturer.FICHTELBAHN, 0x012E, "RF-Basis V2.0"),
	READY_MAGNET(Manufacturer.FICHTELBAHN, 0x00E3, "ReadyMagnet"),

	/**
	 * UNKNOWN has an empty label, so toString() and getLabel() yield "" for unrecognised products.
	 */
	UNKNOWN(Manufacturer.NONE, 0x00, "");

	private final Manufacturer manufacturer;
	private final int          code;
	private final String       label;

	/**
	 * Matches on both the product code and the vendor id, since codes repeat across manufacturers
	 * (0x006B is both LightControl and ReadyHUB).
	 */
	public static ProductType byCode(NodeAddress nodeAddress, int byteCode) {
		// The product code is taken from the low bits of the node address; the bit count comes
		// from the caller (discovery passes 0x10, i.e. the low 16 bits).
		var productCode = nodeAddress.getLowBits(byteCode);
		var vendorId = nodeAddress.getVendorId();
		// Linear scan in declaration order; the first entry matching both keys wins.
		for (var productType : ALL_TYPES) {
			if (productType.code == productCode && productType.manufacturer.getId() == vendorId) {
				return productType;
			}
		}
		// Falls back to UNKNOWN rather than null, so callers can test isKnown() without a null
		// check.
		return UNKNOWN;
	}

	/**
	 * Declared after the constants, so values() is complete here; byCode reads it only after class
	 * initialization, so it never sees a null array.
	 */
	private static final ProductType[] ALL_TYPES = values();

	ProductType(Manufacturer manufacturer, int code, String label) {
		this.manufacturer = manufacturer;
		this.code = code;
		this.label = label;
	}

	public Manufacturer getManufacturer() {
		return manufacturer;
	}

	public int getManufacturerId() {
		return manufacturer.getId();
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
	 * Both the DIY and the Fichtelbahn RF base count as RF bases.
	 */
	public boolean isRfBasis() {
		return this == RF_BASIS || this == READY_RF_BASIS;
	}

	@Override
	public String toString() {
		return label;
	}

}
