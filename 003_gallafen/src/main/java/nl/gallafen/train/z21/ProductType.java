/*
 * Maps the hardware type codes reported by Z21-family devices to products and display labels.
 * Codes with no entry map to UNKNOWN, the only constant with code 0. Through Ordinal, withOrdinal
 * updates a type from a code, but keeps the current type when that code is unknown.
 */
package nl.gallafen.train.z21;

import nl.gallafen.util.Ordinal;

public enum ProductType implements Ordinal
{
    Z21_OLD(0x0200, "Z21"),
    Z21_NEW(0x0201, "Z21"),
    Z21_SMALL(0x0203, "z21"),
    Z21_START(0x0204, "z21 start"),
    Z21_XL(0X0211, "Z21 XL"),
    Z21_SINGLE_BOOSTER(0X0205, "Single Boooster"),
    Z21_DUAL_BOOSTER(0X0206, "Dual Boooster"),
    Z21_SWITCH(0x0301, "SwitchDecoder"),
    Z21_SIGNAL(0x0302, "SignalDecoder"),

    SNARTRAIL(0x0202, "SmartRail"),

    MDE_MSZPRO(0x1_0100, "MZSpro"),
    MDE_30Z(0x1_0101, "30Z"),
    MDE_XP_MULTI(0x1_0102, "Xp-MULTI"),

    UNKNOWN(0x0000, "???");

    /**
     * A linear scan in declaration order where the first match wins; code 0 returns UNKNOWN.
     */
    public static ProductType fromCode(int code)
    {
        for (ProductType p : values())
            if (p.code == code)
                return p;

        return UNKNOWN;
    }

    private final int code;
    private final String label;

    ProductType(int ordinal, String label)
    {
        this.code = ordinal;
        this.label = label;
    }

    public boolean isKnown()
    {
        return code != 0;
    }

    @Override
    public int getOrdinal()
    {
        return code;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public String toString()
    {
        // Returns the label, so Z21_OLD and Z21_NEW both print as "Z21".
        return label;
    }

    public boolean isBooster()
    {
        return this == Z21_SINGLE_BOOSTER || this == Z21_DUAL_BOOSTER;
    }

    public boolean isSingleBooster()
    {
        return this == Z21_SINGLE_BOOSTER;

    }
    public boolean isDualBooster()
    {
        return this == Z21_DUAL_BOOSTER;

    }

    /**
     * For example, Z21_XL.resolve(0x0301) gives Z21_SWITCH, while Z21_XL.resolve(0x9999) stays
     * Z21_XL.
     */
    public ProductType resolve(int code)
    {
        ProductType resolved = fromCode(code);
        return resolved.isKnown() ? resolved : this;
    }

    @Override
    public Ordinal withOrdinal(int ordinal)
    {
        // Goes through resolve, so an unknown ordinal leaves the type unchanged.
        return resolve(ordinal);
    }
}
