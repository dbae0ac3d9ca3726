/*
 * A route target standing for a whole station. Name and description come from the station, and the
 * block type is always STATION. Size and blocks are read from the station's block list on each
 * call. Block queries such as contains and without ignore those blocks, while station queries
 * match this station by identity.
 */
package nl.gallafen.train.route;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;

/**
 * A route target that is a station with its blocks.
 */
public final class StationRoute extends RouteTarget {

    private final BlockController2 station;

    public StationRoute(final BlockController2 station)
    {
        this.station = station;
    }

    @Override
    public RouteElementType getType()
    {
        return RouteElementType.STATION;
    }

    @Override
    public BlockController2 getStation()
    {
        return station;
    }

    @Override
    public String getName()
    {
        return station.getName2();
    }

    @Override
    public String getDescription()
    {
        return station.getDescription();
    }

    @Override
    public BlockType getBlockType()
    {
        return BlockType.STATION;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public int size()
    {
        // Not cached: the station is asked for its blocks on every call.
        return station.getStationBlocks().size();
    }

    @Override
    public ImmutableList getBlocks()
    {
        final ImmutableList blocks;

        blocks = station.getStationBlocks().getBlocks();
        // The view maps each station block reference to its layout block, and the size is fixed
        // from the list read here.
        return ImmutableList.ofIndexed(new StationBlockView(this, blocks), blocks.size());
    }

    public Iterator iterator()
    {
        final ImmutableList blocks;

        blocks = station.getStationBlocks().getBlocks();
        return new StationBlockIterator(this, blocks);
    }

    @Override
    public boolean contains(final LayoutBlock block)
    {
        // Never matches a block, not even one of the station's own blocks.
        return false;
    }

    @Override
    public RouteTarget without(final LayoutBlock block)
    {
        return this;
    }

    @Override
    public void addBlocks(final Collection blocks)
    {
    }

    @Override
    public boolean containsStation(final BlockController2 station)
    {
        return this.station == station;
    }

    @Override
    public RouteTarget withoutStation(final BlockController2 station)
    {
        // Removing this station leaves nothing, so null is returned; any other station leaves the
        // route unchanged.
        return this.station == station ? null : this;
    }

    @Override
    public void addStations(final Collection stations)
    {
        stations.add(station);
    }

    @Override
    public int hashCode()
    {
        return station.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        final boolean result;

        if (this == obj) {
            result = true;
        }
        else if (obj == null || getClass() != obj.getClass()) {
            result = false;
        }
        else {
            final StationRoute route = (StationRoute) obj;
            // Equality and hashCode both follow the station instance.
            result = this.station == route.station;
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "Station: " + station.getName2();
    }
}
