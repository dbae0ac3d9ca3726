package nl.gallafen.train.model;

/**
 * The class a locomotive decoder belongs to; its mode says whether the decoders of the class may be
 * programmed.
 */
public interface LocoClass {

  Enabled getMode();
}
