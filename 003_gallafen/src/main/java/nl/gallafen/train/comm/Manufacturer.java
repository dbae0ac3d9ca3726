package nl.gallafen.train.comm;

/**
 * Kind of LocoNet host system.
 */
public enum Manufacturer
{
    UNKNOWN("???"),
    VIRTUAL("Virtual master"),
    DIGITRAX("Digitrax"),
    INTELLIBOX("Intellibox"),
    IB_USB("Intellibox USB"),
    DAISY("Daisy"),
    M6021("Märklin 6021"),
    Z21("Z21"),
    YAMORC("YaMoRC"),
    HDL("Lindenhof Electronics"),
    MINIBOX2("Minibox2");
    
    private final String label;
    
    private Manufacturer(String label)
    {
        this.label = label;
    }
    
    /**
     * Returns the label associated with the manufacturer.
     */
    public String getLabel()
    {
        return this.label;
    }
    
    @Override
    public String toString()
    {
        return this.label;
    }

    /**
     * Same as getLabel.
     */
    public String getDescription()
    {
        return this.label;
    }

    /** Same as isIntelliboxFamily. */
    public boolean isIntellibox()
    {
        return isIntelliboxFamily();
    }

    /** Does the host answer the Intellibox ('IB') peer messages? */
    public boolean supportsIbPeer()
    {
        return isIntelliboxOrYamorc();
    }

    /** Does the host put immediate DCC packets on the track? */
    public boolean supportsDccPackets()
    {
        return isDigitraxCompatible();
    }

    /** Does the host report the output bit of the switch requests it passes on? */
    public boolean reportsSwitchOutput()
    {
        return isDigitraxCompatible();
    }
    
    /** Does the host take the F9-F12 message? */
    public boolean supportsF912()
    {
        return isIntelliboxOrYamorc();
    }

    /**
     * Whether the host gives its version as three plain nibbles; the Intellibox family gives
     * the top three nibbles and its part versions.
     */
    public boolean hasSimpleVersion()
    {
        return !isIntelliboxFamily();
    }

    /**
     * @return {@code true} when the manufacturer is known; {@code false} otherwise.
     */
    public boolean isKnown()
    {
        return this != UNKNOWN;
    }
    
    /** Are we using a virtual master? */
    public boolean isVirtual()
    {
        return this == VIRTUAL;
    }

    /** Is the current loconet host an Intellibox? */
    public boolean isIntelliboxFamily()
    {
        // The Intellibox family includes IB_USB, DAISY and M6021 as well as INTELLIBOX.
        return this == INTELLIBOX || this == IB_USB || this == DAISY || this == M6021;
    }
    
    /** Is the current loconet host a YaMoRC? */
    public boolean isYamorc()
    {
        return this == YAMORC;
    }
    
    /** Is the current loconet host an IntelliBox- or an YaMoRC-compatible system? */
    public boolean isIntelliboxOrYamorc()
    {
        return isYamorc() || isIntelliboxFamily();  
    }
    
    /** Is the current loconet host a Digitrax-compatible system? */
    public boolean isDigitraxCompatible()
    {
        // YAMORC counts as both Digitrax-compatible and Intellibox-like through
        // isIntelliboxOrYamorc.
        return this == DIGITRAX || this == HDL || this == MINIBOX2 || this == YAMORC;
    }
   
    /**
     * True for the Intellibox family, Z21, YaMoRC and Minibox2.
     */
    public boolean isNetworkCapable()
    {
        return isIntelliboxFamily() || this == Z21 || this == YAMORC || this == MINIBOX2;
    }
    
    /**
     * Same as isNetworkCapable except Z21.
     */
    public boolean isSerialCapable()
    {
        return isIntelliboxFamily() || this == YAMORC || this == MINIBOX2;
    }
}
