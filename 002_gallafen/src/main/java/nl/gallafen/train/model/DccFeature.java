package nl.gallafen.train.model;

/**
 * The DCC features a decoder configuration can be edited for.
 */
public enum DccFeature {

    /** Accessory decoders. */
    DCC_ACC;
}
