package nl.gallafen.train.model;

import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

/**
 * Identifies the actual type of an accessory output device. Each type has a
 * label, an optional category, an address space, a paired flag and a bit
 * width.
 */
public enum FeedbackMode implements Coded, Addressable {

	DEFAULT(0, Messages.localize("accessory.output.device.default"), Grouping.INVALID, 2, true, 1),
	
	/**
	 * Arguments are code, label, category, address space, paired flag and bit width; codes must
	 * stay unique for the lookup.
	 */
	ASPECT(1, "DCC aspect", Grouping.INVALID, 256, false, 8),
	
	PM32(10, "PM32", Grouping.INVALID, 2, true, 1),
	
	DECODER63(11, "Decoder63", Grouping.BY_64, 2, true, 1),
	
	OM32_PULSE(12, "OM32 Pulse", Grouping.BY_32, 0, true, 1),
	
	OM32(13, "OM32", Grouping.BY_32, 0, false, 4),
	
	OC32(14, "OC32 aspect", Grouping.BY_32, 32, false, 5),
	
	OC32X(15, "OC32X aspect", null, 32, false, 5),
		
	RMH(17, "RM-H Parallel", Grouping.NORMAL, 0, false, 4),
	
	/**
	 * The code of DTC is the limit in isConfigurable, so every type with a lower code and a
	 * category counts as configurable.
	 */
	DTC(18, "DTC", Grouping.NORMAL, 0, false, 1),	 // not configurable

	BIDIB_ACCESSORY(20, "Accessory (Bus)", null, 128, false, 5),
	
	BIDIB_LC_MACRO(21, "Macro", null, 0, false, 8),
	
	BIDIB_LC_OUTPUT(22, "Output", null, 0, false, 8),


	DMX512(30, "Channel value", Grouping.INVALID, 256, false, 8),
	
	SC_ACCESSORY(40, "SC accessory", null, 32, false, 10),

	MX8(50, "MX8", Grouping.BY_16, 2, false, 1),
	
	ARDUINO_OUTPUT(60, "Output", Grouping.BINARY_PLAIN, 2, false, 1),
	
	ARDUINO_TURNOUT(61, "Turnout", Grouping.BINARY_PLAIN, 2, false, 1);
	
	private final static CodeLookup<FeedbackMode> LOOKUP = CodeLookup.of(values());
	
	private final int code;
	private final String label;
	
	private final Grouping category;
	private final int addressSpace;
	private final boolean paired;
	private final int bitWidth;
		
	
	private FeedbackMode(final int code, final String label, final Grouping category, final int addressSpace, final boolean paired, int bitWidth) {
		this.code = code;
		this.label = label;
		this.category = category;
		this.addressSpace = addressSpace;
		this.paired = paired;
		this.bitWidth = bitWidth;
	}
	
	@Override
	public int getCode() {
		return code;
	}
	
	public String getLabel() {
		return label;
	}
	
	public boolean hasCategory() {
		return category != null;
	}
	
	@Override
	public Grouping getAddress() {
		// Types without a category report Grouping.NORMAL here, though hasCategory still reports
		// false.
		return category != null ? category : Grouping.NORMAL;
	}

	
	public int getAddressSpace() {
		return addressSpace;
	}

	/**
	 * True for the types whose accessories are switched by accessory commands of the command
	 * station, so that an accessory protocol applies: the default output device and DCC aspects.
	 */
	public boolean hasProtocol() {
		return this == DEFAULT || this == ASPECT;
	}

	/**
	 * True for the paired types, whose outputs are pulsed for the switching time.
	 */
	public boolean hasSwitchingTime() {
		return paired;
	}

	/**
	 * True for the paired types, whose addresses name the output of the pair they are connected to.
	 */
	public boolean isConnected() {
		return paired;
	}

	public boolean isPaired() {
		return paired;
	}

	public boolean isTwoAddressSpace() {
		return addressSpace == 2;
	}

	/**
	 * The number of states an accessory on this type takes: one a value of its address space; 0
	 * for the types without one, whose states follow from their addresses.
	 */
	public int getStateCount() {
		return addressSpace;
	}

	/**
	 * True for the types whose accessories are switched through plain addresses of two outputs,
	 * so that the outputs follow from the address.
	 */
	public boolean isAddressed() {
		return isTwoAddressSpace();
	}

	/**
	 * True for the paired types: each state has an output of its own, one side of a pair.
	 */
	public boolean hasBothSides() {
		return paired;
	}

	/**
	 * True for the paired types, whose second output of a pair mirrors the first.
	 */
	public boolean isMirrored() {
		return paired;
	}

	/**
	 * True for the default output device, whose accessories are addressed as plain DCC ones.
	 */
	public boolean isNormal() {
		return this == DEFAULT;
	}

	/**
	 * True when this type has an address space, so that feedback can be matched to its addresses.
	 */
	public boolean isActive() {
		return addressSpace > 0;
	}

	/**
	 * Position of this type in the declaration order, used to pick its column in port tables.
	 */
	public int getIndex() {
		return ordinal();
	}

	public boolean isAspect() {
		return this == ASPECT;
	}

	/**
	 * True for the types whose accessories are switched through OM32 or OC32 modules.
	 */
	public boolean isOm32() {
		return this == OM32 || this == OM32_PULSE || this == OC32 || this == OC32X;
	}

	public boolean isConfigurable() {
		return category != null && code < DTC.code;
	}

	public boolean isDefault() {
		return this == DEFAULT;
	}

	public boolean isMx8() {
		return this == MX8;
	} 

	/**
	 * Returns the number of relevant bits admitted by this type.
	 */
	public int getBitWidth() {
		return bitWidth;
	}
	
	@Override
	public String toString() {
		return label;
	}

	public FeedbackMode fromCode(final int code) {
		// Unlike the wait enums, an unknown code always falls back to DEFAULT, whichever constant
		// this is called on.
		return LOOKUP.get(code, DEFAULT);	
	}

	@Override
	public Coded byCode(int code) {
		return fromCode(code);
	}	
}
