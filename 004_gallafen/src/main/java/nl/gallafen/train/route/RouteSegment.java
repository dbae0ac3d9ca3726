package nl.gallafen.train.route;

import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.RouteItem2;

/**
 * One node of a planned route: a block entered at one side, the route item that stops there (null
 * when the block is only passed through) and the segments that may follow it.
 */
public final class RouteSegment {

    private final BlockPosition position;
    private final RouteItem2 settings;
    private final ImmutableList children;

    public RouteSegment(final BlockPosition position, final RouteItem2 settings, final ImmutableList children)
    {
        this.position = position;
        this.settings = settings;
        this.children = children;
    }

    public BlockPosition getPosition()
    {
        return position;
    }

    public LayoutBlock getBlock()
    {
        return position.getBlock();
    }

    public Direction getDirection()
    {
        return position.getDirection();
    }

    /**
     * The route item of a stop point; null for a block the route only passes.
     */
    public RouteItem2 getSettings()
    {
        return settings;
    }

    public ImmutableList getChildren()
    {
        return children;
    }

    /**
     * The segments that may follow this one, as a list.
     */
    public List getItems()
    {
        return children;
    }

    public boolean isStopPoint()
    {
        return settings != null;
    }

    /**
     * A stop point with a delay: the loc waits there before it continues. The delay is read by
     * getMaxSpeed (see RouteItem2).
     */
    public boolean isWaitPoint()
    {
        return settings != null && settings.getMaxSpeed() != 0f;
    }
}
