package nl.gallafen.train.model.device;

/**
 * The kinds of boosters.
 */
public enum BoosterType implements Decoder
{
    FIRST
}
