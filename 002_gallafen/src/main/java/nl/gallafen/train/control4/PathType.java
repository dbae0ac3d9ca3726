/*
 * Names the kind of path that a side lookup serves. RouteUtils.resolveSide uses isSignal to keep
 * the source side on a turning connection, and isRoute to decide whether adjustDirection walks the
 * reserved blocks.
 */
package nl.gallafen.train.control4;

public enum PathType
{
    // ==========================================================================
    SIDE,
    // ==========================================================================
    SIGNAL,
    // ==========================================================================
    ROUTE;

    // ==========================================================================
    public boolean isSignal()
    {
        return this == SIGNAL;
    }

    public boolean isRoute()
    {
        return this == ROUTE;
    }
}
