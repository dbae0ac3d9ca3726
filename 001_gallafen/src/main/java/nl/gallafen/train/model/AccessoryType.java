package nl.gallafen.train.model;

import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.product.Cell;
import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * An enumeration of accessory output kinds from any accessory device.
 * Each type contains a set of properties that determine the properties of various elements
 * in the application model.
 */
public enum AccessoryType implements Day, FamilyMember {

    /**
     * A generic, default accessory.
     */
    DEFAULT(0, Messages.getString("accessory.output.device.default"), Cell.STANDARD, 2, true, 1),
    /**
     * A virtual accessory type representing a DCC aspect.
     */
    ASPECT(1, "DCC aspect", Cell.STANDARD, 256, false, 8),

    /**
     * The PM32 accessory decoder.
     */
    PM32(10, "PM32", Cell.STANDARD, 2, true, 1),
    /**
     * The Decoder63 accessory decoder.
     */
    DECODER63(11, "Decoder63", Cell.DECODER63, 2, true, 1),
    /**
     * An OM32 set in pulse mode.
     */
    OM32_PULSE(12, "OM32 Pulse", Cell.OM32, 0, true, 1),
    /**
     * An OM32 set in group mode.
     */
    OM32(13, "OM32", Cell.OM32, 0, false, 4),
    /**
     * An OC32 aspect.
     */
    OC32(14, "OC32 aspect", Cell.OM32, 32, false, 5),
    /**
     * A variant of {@link #OC32} without a family of its own.
     */
    OC32X(15, "OC32X aspect", null, 32, false, 5),
    /**
     * The RM-H parallel output.
     */
    RMH(17, "RM-H Parallel", Cell.OTHER, 0, false, 4),
    /**
     * The DTC decoder.
     */
    DTC(18, "DTC", Cell.OTHER, 0, false, 1),

    /**
     * An accessory provided by the bus.
     */
    BIDIB_ACCESSORY(20, "Accessory (Bus)", null, 128, false, 5),
    /**
     * An accessory macro.
     */
    BIDIB_LC_MACRO(21, "Macro", null, 0, false, 8),
    /**
     * An accessory output.
     */
    BIDIB_LC_OUTPUT(22, "Output", null, 0, false, 8),
    
    /**
     * A DMX-512 channel output.
     */
    DMX512(30, "Channel value", Cell.STANDARD, 256, false, 8),
    
    /**
     * An SC accessory.
     */
    SC_ACCESSORY(40, "SC accessory", null, 32, false, 10),
    
    /**
     * The MX8 decoder.
     */
    MX8(50, "MX8", Cell.MX8, 2, false, 1),

    /**
     * Virtual accessory type for the Arduino digital out pins.
     */
    ARDUINO_OUTPUT(60, "Output", Cell.ARDUINO, 2, false, 1);
    
    /**
     * Keyed by id, not by ordinal. Ids are sparse (0, 1, 10..18, 20..22, 30, 40, 50, 60), so these
     * values must stay unique.
     */
    private static final EnumLookup LOOKUP = EnumLookup.of(values());
    
    private final int id;
    private final String label;
    private final Cell family;
    private final int addressSpace;
    private final boolean singleAddress;
    private final int slotCount;
    
    /**
     * A null family marks types without a family of their own; getFamily then reports Cell.OTHER
     * and hasFamily reports false.
     */
    private AccessoryType(int id, String label, Cell family, int addressSpace, boolean singleAddress, int slotCount) {
        this.id = id;
        this.label = label;
        this.family = family;
        this.addressSpace = addressSpace;
        this.singleAddress = singleAddress;
        this.slotCount = slotCount;
    }
    
    /**
     * Get the identifier value for this device.
     * @return a number.
     */
    @Override
    public int getValue() {
        return this.id;
    }
    
    /**
     * Get a description of the value.
     * @return A text.
     */
    public String getLabel() {
        return this.label;
    }
    
    /**
     * Determine whether this value has a family.
     * @return If the result is {@code false} the family returned by {@link #getFamily()} is just a generic default.
     */
    public boolean hasFamily() {
        return this.family != null;
    }
    
    /**
     * Get the product family the representing device is part of.
     * When no specific family applied to the device, the default family {@link Cell#OTHER} will be returned.
     * @return The family type matching the device of this value.
     */
    @Override
	public Cell getFamily() {
        // Callers never get null here; use hasFamily to tell a real OTHER family from the
        // fallback.
        return this.family != null ? this.family : Cell.OTHER;
    }
    
    /**
     * Get the address space that is accounted for by the accessory.
     * @return A value of the addressable range for instances of this device.
     */
    public int getAddressSpace() {
        return this.addressSpace;
    }
    
    /**
     * Check whether this device type can be addressed by a single address.
     * @return {@code true} if this is the case.
     */
    public boolean isSingleAddress() {
        return this.singleAddress;
    }
    
    /**
     * Check whether this device type needs two addresses, one plus and one minus.
     * @return {@code true} if this is the case.
     */
    public boolean isTwoAddressed() {
        // Only the address space is checked, so MX8 and ARDUINO_OUTPUT count as two-addressed even
        // though singleAddress is false for them.
        return this.addressSpace == 2;
    }
    
    /**
     * Check whether this enumeration represents a DCC aspect rather than a real device.
     * @return {@code true} if this is the case, false if represents an actual device.
     */
    /**
     * Whether the outputs of this device are driven by pulses: the single-address types.
     */
    public boolean isPulse() {
        return this.singleAddress;
    }

    /**
     * The address space of this device as the scale its values are shown in.
     */
    public Scale getCategory() {
        return Scale.of(this.addressSpace);
    }

    public boolean isAspect() {
        return this == ASPECT;
    }

    /**
     * Whether the accessory is switched by extended accessory commands, which carry a value: a DCC aspect.
     */
    public boolean isExtended() {
        return this == ASPECT;
    }

    /**
     * Check whether this is a standard decoder.
     * @return {@code true} if this type has a family and an identifier below the one of {@link #DTC}.
     */
    public boolean isStandard() {
        // This depends on id order: types with a family and an id below 18 (DEFAULT, ASPECT, PM32,
        // DECODER63, OM32_PULSE, OM32, OC32, RMH) are standard. OC32X and the bus types are
        // excluded because their family is null. Renumbering DTC moves this boundary.
        return this.family != null && this.id < DTC.id;
    }
    
    /**
     * Check whether this is any type but {@link #DTC}, the one whose switching time can't be set.
     * @return {@code true} if this is not {@link #DTC}.
     */
    public boolean isNotDtc() {
        return this != DTC;
    }
    /**
     * Check whether this is a generic, default device of "unknown" type.
     * @return {@code true} if this is {@link #DEFAULT}.
     */
    public boolean isDefault() {
        return this == DEFAULT;
    }
    
    /**
     * Check whether this type is driven through digital addresses.
     * @return {@code true} if this type takes up an address space.
     */
    public boolean isDigital() {
        return this.addressSpace > 0;
    }

    /**
     * Check whether a value of this type is sent as a number over its outputs rather than as the
     * plus or minus of one address: the types whose address space is wider than a pair.
     * @return {@code true} if this type takes more than two addresses.
     */
    public boolean usesBitChain() {
        return this.addressSpace > 2;
    }

    /**
     * Check whether this is one of {@link #OC32}, {@link #OC32X}, {@link #OM32} or {@link #OM32_PULSE}.
     * @return {@code true} if this is the case.
     */
    public boolean isOutputGroup() {
        return this == OC32 || this == OC32X || this == OM32 || this == OM32_PULSE;
    }
    
    /**
     * Check whether this is the {@link #MX8} type.
     * @return {@code true} if this is the case.
     */
    public boolean isMx8() {
        return this == MX8;
    }
    
    /**
     * Check whether this represents the default type.
     * @return {@code true} if this is {@link #DEFAULT}.
     */
    public boolean isDefaultDevice() {
        return this == DEFAULT;
    }

    /**
     * Get the number of accessories that this device can control.
     * @return A value 1 or higher.
     */
    public int getSlotCount() {
        // Several types declare a slot count above 1, such as 8 for ASPECT and 10 for
        // SC_ACCESSORY.
        return this.slotCount;
    }

    /**
     * Get a text representing this value.
     * @return A readable text to display to the user.
     */
    /**
     * The number of outputs one aspect of this type is offset from the next: one per slot.
     */
    public int getOutputOffset() {
        return this.slotCount;
    }

    /**
     * The state a light on an output of this type is set to when its interface connects. No type
     * sets one of its own, so a light keeps its own setting.
     */
    public AccessoryColor getOnConnectedState() {
        return AccessoryColor.NONE;
    }

    @Override
    public String toString() {
        return this.label;
    }
    
    /**
     * Get the value from a numerical identifier.
     * @param value The value.
     * @return The matching type or the default generic type.
     */
    public AccessoryType fromValue(int value) {
        // Unlike the enums for wait settings, an unknown id always falls back to DEFAULT, whatever
        // the receiver is.
        return (AccessoryType) LOOKUP.get(value, DEFAULT);
    }
    
    /**
     * Create an enumeration value from an integer key.
     * @param value The ordinal to convert.
     * @return The matching enumeration value; if {@code value} does not have a match, {@link #DEFAULT} is returned.
     */
    @Override
    public Day lookup(int value) {
        return fromValue(value);
    }
}
