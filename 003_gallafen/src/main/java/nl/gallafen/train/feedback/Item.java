package nl.gallafen.train.feedback;

import nl.gallafen.train.model.Decoder;

/**
 * A wagon with a decoder of its own, which the mfx binder binds like a loc.
 */
public interface Item extends Decoder {
}
