package nl.gallafen.train.channel;

/** Table of the latest channel values of an entity. */

public final class ChannelTable
{
    private final Entity entity;
    private final ChannelValue[] channels;

    /**
     * Initializes a new instance.
     *
     * @param entity the entity
     */

    public ChannelTable(Entity entity)
    {
        this.entity = entity;

        // Sized by the highest channel index, not the channel count, so indices can be sparse; no
        // channels gives an empty table.
        int maxIndex = -1;
        int index;

        for (Channel channel : (Iterable<Channel>) entity.getItems())
            if ((index = channel.getIndex()) > maxIndex)
                maxIndex = index;

        this.channels = new ChannelValue[maxIndex + 1];
    }

    /** @return the entity */

    public Entity getEntity()
    {
        return entity;
    }

    /**
     * Returns the value for the given channel.
     *
     * @param channel to return the value for
     * @return the value or null if no data is available.
     */

    public ChannelValue getChannel(Channel channel)
    {
        ChannelValue value = null;
        int index = channel.getIndex();

        // Unknown or out-of-range indices read as null instead of failing.
        if (index >= 0 && index < channels.length)
            value = channels[index];

        return value;
    }

    /** Removes all channels from the table. */

    public void clear()
    {
        for (int i = 0, capacity = channels.length; i < capacity; ++i)
            channels[i] = null;
    }

    /**
     * Sets the value for its channel.
     *
     * @param value the value
     */

    public void put(ChannelValue value)
    {
        int index = value.getIndex();
        // A value with an index outside the table is silently dropped.
        if (index >= 0 && index < channels.length)
            channels[index] = value;
    }
}
