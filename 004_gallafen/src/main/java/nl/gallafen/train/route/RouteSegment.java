package nl.gallafen.train.route;

import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.model.TrackEnd;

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

    /**
     * The number of blocks from this segment to the farthest end of the route, this one included.
     */
    public int getLength()
    {
        int longest = 0;
        for (Object child : children) {
            longest = Math.max(longest, ((RouteSegment) child).getLength());
        }
        return longest + 1;
    }

    /**
     * This route continued back to the start block the loc stands in, or null when it doesn't
     * begin next to it: a route found after reversing the loc, or one that starts elsewhere.
     */
    public RouteSegment extend(LayoutBlock start, Direction direction)
    {
        for (Object edge : LayoutUtils.collectRoutes(start, direction)) {
            if (((TrackEnd) edge).getBlock2() == getBlock()) {
                return new RouteSegment(new BlockPosition(start, direction), null, ImmutableList.of(this));
            }
        }
        return null;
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
