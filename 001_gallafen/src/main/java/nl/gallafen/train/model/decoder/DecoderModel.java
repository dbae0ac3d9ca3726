package nl.gallafen.train.model.decoder;

/**
 * The models of accessory decoders that the drivers address in their own way.
 */
public enum DecoderModel {

    /** Any other model. */
    OTHER,

    C90X,

    M27,

    M28
}
