package nl.gallafen.train.model.device;

/**
 * The kinds of feedback modules.
 */
public enum FeedbackType implements Decoder
{
    FIRST,
    SECOND
}
