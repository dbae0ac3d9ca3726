package nl.gallafen.train.model;

/**
 * The values of the output channels of a part, by index.
 */
public interface ChannelValues {

    /**
     * @param index the index of the channel
     * @return the value of the channel
     */
    int getChannel(int index);
}
