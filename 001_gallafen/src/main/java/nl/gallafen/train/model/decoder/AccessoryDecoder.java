package nl.gallafen.train.model.decoder;

/**
 * The decoder of an accessory, of a known model.
 */
public interface AccessoryDecoder extends Decoder {

    DecoderModel getModel();
}
