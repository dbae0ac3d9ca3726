package nl.gallafen.train.model.device;

/**
 * The kinds of block occupancy detectors.
 */
public enum BlockType implements Decoder
{
    THIRD
}
