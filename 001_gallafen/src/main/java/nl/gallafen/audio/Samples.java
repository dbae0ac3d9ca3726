package nl.gallafen.audio;

/**
 * The channels of a sound, as shown in a waveform.
 */
public interface Samples {

	int channelCount();

	/**
	 * @param index the channel index, from 0 to channelCount() - 1
	 */
	Channel channel(int index);

	/**
	 * @return the number of samples of the longest channel.
	 */
	int length();

	/**
	 * @return the first channel, whose scale the time of a sample index is read by.
	 */
	Channel primary();
}
