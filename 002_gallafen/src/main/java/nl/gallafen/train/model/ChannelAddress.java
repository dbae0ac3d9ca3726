package nl.gallafen.train.model;

/**
 * Combination of a channel block and an index within the block.
 */
final public class ChannelAddress implements Marker {

    /**
     * Equality depends on identity, not equals, of the block.
     */
    final private Operator block;

    final private int index;

    /**
     * Construct a new ChannelAddress referencing the given ChannelBlock at the given index.
     *
     * @param block - The referenced channel block
     * @param index - The index within the channel block
     */
    public ChannelAddress(Operator block, int index) {

        this.block = block;

        this.index = index;

    }

    /** Get the channel block referenced by this address.
     *
     * @return - the referenced ChannelBlock
     */
    public Operator getBlock() { return block; }

    /** Get the index within the block.
     *
     * @return - the index
     */
    public int getIndex() { return index; }

    /** Resolve this address to a channel; the block maps the given address and the index to a channel.
     *
     * @param address - the block address
     * @return - the resolved channel
     */
    public int resolve(int address) { return block.resolve(address, index); }

    /** Return the hash code of this ChannelAddress.
     *
     * @return - the hash code
     */
    @Override
    public int hashCode() { return block.getNumber() ^ index; }

    /** Test equality of this ChannelAddress and a Object.
     *
     * @param o - the Object
     * @return - true if the Object is an identical ChannelAddress
     */
    @Override
    public boolean equals(Object o) {

        final boolean r;

        if(this == o) {

            r = true;

        }

        else if(o == null || this.getClass() != o.getClass()) {

            r = false;

        }

        else {

            r = sameAs((ChannelAddress)o);

        }

        return r;

    }

    /** Test equality of this ChannelAddress and another ChannelAddress.
     *
     * @param that - the other ChannelAddress
     * @return - true if the other ChannelAddress is identical to this ChannelAddress
     */
    public boolean sameAs(ChannelAddress that) { return this.block == that.block && this.index == that.index; }

    @Override
    public String toString() { return block.getName() + " " + index; }

}
