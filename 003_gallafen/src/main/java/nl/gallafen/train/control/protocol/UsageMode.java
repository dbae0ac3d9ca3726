package nl.gallafen.train.control.protocol;

/**
 * Whether something is used or skipped.
 *
 */
public
enum UsageMode
{
    /**
     * Listed first, so it sorts before SKIP.
     */
    USE,
    SKIP
}
