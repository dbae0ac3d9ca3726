package nl.gallafen.train.dcc;

/**
 * The settings the DCC encoder builds its packets with.
 */
public interface EncoderSettings
{
    /**
     * Addresses below this limit are sent as short addresses.
     */
    int getShortAddressLimit();

    /**
     * When set, accessory numbers are shifted by one group of four outputs.
     */
    boolean isUseShiftedIndex();

    /**
     * When set, the two outputs of an accessory address are swapped.
     */
    boolean isInvertAspect();
}
